/*
 * Drops one table from a RemoteDatabase off the main thread and reports back on the main thread.
 * call() builds a DROP TABLE statement with the name backtick-quoted, runs it, and posts
 * tableRemoved to a main-looper Handler. On failure it closes the connection, posts
 * executionError, shows the message as a dialog or toast on the returned Context, and rethrows.
 * cancel() detaches the listener so tasks still queued skip their callbacks.
 */
package com.sollanex.mysqlmanager.runnable;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sollanex.classes.RunnableCallableFuture;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.dialog.QueryErrorDialog;

import java.sql.PreparedStatement;

public class RemoveTableRunnable
        extends RunnableCallableFuture<String>
{
    private RemoteDatabase database;
    private String tableName = "";
    /**
     * Built inside call(); it keeps its initial value if the driver load or connect() fails first,
     * and that value is what executionError receives.
     */
    private String query = "";
    private OnTableRemovedListener onTableRemovedListener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public RemoveTableRunnable(RemoteDatabase database, String tableName, OnTableRemovedListener onTableRemovedListener)
    {
        this.database = database;
        this.tableName = tableName;
        this.onTableRemovedListener = onTableRemovedListener;
    }

    @Override
    public void run()
    {
        // Failures are already reported to the listener inside call(), so run() only prints them.
        try
        {
            call();
        }
        catch (Exception ignore)
        {
            ignore.printStackTrace();
        }
    }

    @Override
    public String call() throws Exception
    {
        RemoteDatabase.Connection connection = null;
        try
        {
            Class.forName("com.mysql.jdbc.Driver");
            connection = database.connect();

            boolean isResultSet;
            // The name goes through escapeIdentifier, e.g. my`t gives DROP TABLE `my``t`.
            query = " DROP TABLE `" + escapeIdentifier(tableName) + "` ";

            PreparedStatement statement = connection.prepareStatement(query);
            isResultSet = statement.execute();

            // The result is read and then discarded; success is judged only by execute() finishing
            // without an exception.
            if (isResultSet) // query may return ResultSet or false
            {
                statement.getResultSet();
            }
            else
            {
                statement.getUpdateCount();
            }

            // Posted only after the statement succeeds; the null check covers a cancel() that
            // lands before this task runs.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (onTableRemovedListener != null)
                        onTableRemovedListener.tableRemoved(tableName);
                }
            });

            connection.close();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
            if (connection != null)
            {
                try
                {
                    connection.close();
                }
                catch (Exception ignore)
                {
                }
            }
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (onTableRemovedListener != null)
                    {
                        Context context = onTableRemovedListener.executionError(e, query);
                        try
                        {
                            // An Activity context gets a QueryErrorDialog with message and query,
                            // any other context a long Toast; failures while showing it are
                            // swallowed.
                            if (context instanceof Activity)
                                new QueryErrorDialog(context, e.getMessage(), query).show();
                            else
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        catch (Exception ignore)
                        {
                        }
                    }
                }
            });

            // Rethrown so direct callers of call() see the failure.
            throw e;
        }

        // Returns the dropped table's name as the future's result.
        return tableName;
    }

    /**
     * Escapes a name for use inside a backtick-quoted identifier
     */
    private static String escapeIdentifier(String name)
    {
        if (name == null)
            return null;

        // Doubling backticks keeps the name one identifier inside its quotes.
        return name.replace("`", "``");
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning)
    {
        // Clearing the listener is what silences callbacks already posted, since each task checks
        // it for null.
        onTableRemovedListener = null;
        return super.cancel(mayInterruptIfRunning);
    }

    public interface OnTableRemovedListener
    {
        void tableRemoved(String tableName);

        Context executionError(Exception e, String query);
    }
}
