/*
 * Runs a caller-supplied CREATE TABLE statement on a remote MySQL database in the background. It
 * then reads the new table's row from information_schema.tables and posts it to a listener on the
 * main thread; the value is null when no row matches. On any failure the listener's executionError
 * is called, the error is shown as a dialog for an Activity or as a toast otherwise, and the
 * exception is rethrown. cancel() clears the listener so that callbacks already queued do nothing.
 */
package com.sollanex.mysqlmanager.runnable;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sollanex.classes.RunnableCallableFuture;
import com.sollanex.mysqlmanager.classes.MySQLTable;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.dialog.QueryErrorDialog;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class CreateTableRunnable extends RunnableCallableFuture<MySQLTable>
{
    private RemoteDatabase database;
    /**
     * Table read back after creation; null when the lookup finds no row.
     */
    private MySQLTable result;

    /**
     * Bound in the lookup; it must match the table the statement creates, or the listener receives
     * null.
     */
    private String tableName = "";
    /**
     * Starts as the caller's statement and is replaced by the lookup query, so the error path
     * reports whichever statement was last prepared.
     */
    private String query = "";

    /**
     * Main-looper Handler, so all listener calls and error UI happen on the UI thread.
     */
    private Handler handler;

    private OnTableCreatedListener onTableCreatedListener;



    public CreateTableRunnable(RemoteDatabase database, String tableName, String query, OnTableCreatedListener onTableCreatedListener)
    {
        this.handler = new Handler(Looper.getMainLooper());
        this.database = database;
        this.tableName = tableName;
        this.query = query;
        this.onTableCreatedListener = onTableCreatedListener;
    }

    /**
     * Lets the task run on a thread or executor; call() already reported the failure, so it is
     * only printed.
     */
    @Override
    public void run()
    {
        try
        {
            call();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public MySQLTable call() throws Exception
    {
        // Reset so a repeated run does not return a table found earlier.
        this.result = null;
        RemoteDatabase.Connection cn = null;

        try
        {
            Class.forName("com.mysql.jdbc.Driver");
            cn = this.database.connect();

            PreparedStatement pps = cn.prepareStatement(this.query);
            // The outcome of execute() is not inspected; whether the table exists is decided by
            // the lookup below.
            pps.execute();

            // database() limits the match to the connection's current schema, and the table name
            // is bound as a parameter.
            query = "SELECT" +
                    " *  " +
                    "FROM information_schema.tables " +
                    " WHERE table_schema = database() AND table_name = ? " +
                    "";
            pps = cn.prepareStatement(query);
            pps.setString(1, this.tableName);
            ResultSet tables = pps.executeQuery();

            // Only the first row is read; since a table name is unique within a schema, at most
            // one row can match.
            if(tables.next())
                this.result = new MySQLTable(tables);


            this.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if(onTableCreatedListener != null)
                        onTableCreatedListener.tableCreated(result);
                }
            });

            cn.close();

            return this.result;
        }
        catch(final Exception e)
        {
            e.printStackTrace();
            // cn is null when connect() itself failed; a close error is swallowed so it cannot
            // replace the original exception.
            if(cn != null)
            {
                try
                {
                    cn.close();
                }
                catch (Exception closeError)
                {}
            }
            this.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if(onTableCreatedListener != null)
                    {
                        // The listener returns the Context for displaying the error; the try below
                        // ignores any failure while building the dialog or toast.
                        Context context = onTableCreatedListener.executionError(e, query);

                        try
                        {
                            if(context instanceof Activity)
                            {
                                QueryErrorDialog ed = new QueryErrorDialog(context, e.getMessage(), query);
                                ed.show();
                            }
                            else
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        catch (Exception e2)
                        {}
                    }
                }
            });

            // Rethrown so a caller of call() sees the failure.
            throw e;
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning)
    {
        // Cleared before delegating, so posted callbacks check it and skip.
        this.onTableCreatedListener = null;
        return super.cancel(mayInterruptIfRunning);
    }


    public interface OnTableCreatedListener
    {
        void tableCreated(MySQLTable table);
        Context executionError(Exception e, String query);
    }
}
