package com.sollanex.classes;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One worker thread running tasks first in, first out. The worker is a daemon and ends after a
 * short idle time, so executors that are never shut down leave no thread behind.
 */
public class ExecutorService
{
    private final ThreadPoolExecutor executor;

    private ExecutorService()
    {
        executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory()
        {
            @Override
            public Thread newThread(Runnable runnable)
            {
                Thread thread = new Thread(runnable, "ExecutorService");
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.allowCoreThreadTimeOut(true);
    }

    public static ExecutorService newSingleThreadExecutor()
    {
        return new ExecutorService();
    }

    /**
     * A RunnableCallableFuture is handed back itself, as in the other overload.
     */
    public Future<?> submit(Runnable task)
    {
        if (task instanceof RunnableCallableFuture)
            return submit((RunnableCallableFuture<?>) task);

        FutureTask<Void> future = new FutureTask<>(task, null);
        executor.execute(future);
        return future;
    }

    /**
     * Returns the task itself, so cancel() on the result reaches the task's own cancel().
     */
    public <T> Future<T> submit(final RunnableCallableFuture<T> task)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                task.execute();
            }
        });
        return task;
    }
}
