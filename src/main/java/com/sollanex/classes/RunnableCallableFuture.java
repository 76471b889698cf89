package com.sollanex.classes;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A task that is its own Future. ExecutorService hands the task itself back from submit, so
 * cancel() reaches the subclass's override, and it runs the task through execute() below.
 */
public abstract class RunnableCallableFuture<T> implements RunnableFuture<T>, Callable<T>
{
    private final Object lock = new Object();
    private boolean cancelled = false;
    private boolean done = false;
    private Thread runner = null;
    private T outcome = null;
    private Exception failure = null;

    @Override
    public abstract void run();

    @Override
    public abstract T call() throws Exception;

    /**
     * Runs call() on the calling thread, unless the task was cancelled or already ran. Its result
     * or exception is kept for get(); an exception is only printed, as the subclasses' run() do.
     */
    void execute()
    {
        synchronized (lock)
        {
            if (cancelled || done)
                return;
            runner = Thread.currentThread();
        }

        T result = null;
        Exception exception = null;
        try
        {
            result = call();
        }
        catch (Exception e)
        {
            exception = e;
            e.printStackTrace();
        }
        finally
        {
            synchronized (lock)
            {
                runner = null;
                done = true;
                outcome = result;
                failure = exception;
                lock.notifyAll();
            }
        }
    }

    /**
     * Returns false when the task already finished or was already cancelled. A task cancelled
     * before it starts never runs; a running one is interrupted when mayInterruptIfRunning is set.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning)
    {
        synchronized (lock)
        {
            if (cancelled || done)
                return false;
            cancelled = true;
            if (mayInterruptIfRunning && runner != null)
                runner.interrupt();
            lock.notifyAll();
            return true;
        }
    }

    @Override
    public boolean isCancelled()
    {
        synchronized (lock)
        {
            return cancelled;
        }
    }

    @Override
    public boolean isDone()
    {
        synchronized (lock)
        {
            return cancelled || done;
        }
    }

    @Override
    public T get() throws InterruptedException, ExecutionException
    {
        synchronized (lock)
        {
            while (!cancelled && !done)
                lock.wait();
            return report();
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException
    {
        synchronized (lock)
        {
            long deadline = System.nanoTime() + unit.toNanos(timeout);
            while (!cancelled && !done)
            {
                long left = deadline - System.nanoTime();
                if (left <= 0)
                    throw new TimeoutException();
                TimeUnit.NANOSECONDS.timedWait(lock, left);
            }
            return report();
        }
    }

    private T report() throws ExecutionException
    {
        if (cancelled)
            throw new CancellationException();
        if (failure != null)
            throw new ExecutionException(failure);
        return outcome;
    }
}
