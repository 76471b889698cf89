/*
 * Creates a column on a remote MySQL table in the background, then reads that column back from
 * information_schema.columns and hands it to a listener on the main thread. call() runs the
 * column's own ADD statement before the lookup, so the lookup sees the new column. Success and
 * failure each post one callback through a main-looper Handler. On failure the error is also shown
 * as a dialog or a toast, and then it is rethrown. cancel() clears the listener, so callbacks that
 * are already posted but have not run yet do nothing.
 */
package com.sollanex.mysqlmanager.runnable;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sollanex.classes.RunnableCallableFuture;
import com.sollanex.mysqlmanager.classes.MySQLColumn;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.dialog.QueryErrorDialog;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class AddColumnRunnable extends RunnableCallableFuture<MySQLColumn>
{
    private RemoteDatabase database;
    /**
     * Column read back after the add; it stays null when the lookup finds no matching row.
     */
    private MySQLColumn result;
    /**
     * Supplies both the ADD statement and the column name bound in the lookup.
     */
    private MySQLColumn columnDefinition;

    private String tableName = "";
    /**
     * Passed unchanged, together with the table name, to getAddSQLStatement, which places the new
     * column.
     */
    private String position = "";
    /**
     * Holds the statement currently being prepared, so the error path reports the ADD statement if
     * that failed and the lookup query if the failure came later.
     */
    private String query = "";

    /**
     * Bound to the main looper, so listener calls, dialogs and toasts run on the UI thread
     * whichever thread runs call().
     */
    private Handler handler;

    private OnColumnAddedListener onColumnAddedListener;



    public AddColumnRunnable(RemoteDatabase database, MySQLColumn columnDefinition, String tableName, String position, OnColumnAddedListener onColumnAddedListener)
    {
        this.handler = new Handler(Looper.getMainLooper());
        this.database = database;
        this.columnDefinition = columnDefinition;
        this.tableName = tableName;
        this.position = position;
        this.onColumnAddedListener = onColumnAddedListener;
    }

    /**
     * Lets the task run on a plain thread or executor; call() has already reported any failure to
     * the listener, so here it is only printed.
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
    public MySQLColumn call() throws Exception
    {
        // Reset first so a repeated call never returns a column from an earlier run.
        this.result = null;
        RemoteDatabase.Connection cn = null;

        try
        {
            // Loads the driver class by name; if it is absent, the ClassNotFoundException goes
            // through the same error path as a query failure.
            Class.forName("com.mysql.jdbc.Driver");
            cn = this.database.connect();

            this.query = this.columnDefinition.getAddSQLStatement(tableName, position);
            PreparedStatement pps = cn.prepareStatement(this.query);

            // execute() returns true only when the first result is a result set; either way the
            // outcome is just read off and dropped.
            if(pps.execute())
                pps.getResultSet();
            else
                pps.getUpdateCount();

            // database() limits the match to the connection's current schema, and both names are
            // bound as parameters rather than spliced in.
            this.query = "SELECT" +
                    " *  " +
                    "FROM information_schema.columns " +
                    " WHERE table_schema = database() AND table_name = ? AND column_name = ? " +
                    "";
            pps = cn.prepareStatement(this.query);
            pps.setString(1, this.tableName);
            pps.setString(2, this.columnDefinition.name);
            ResultSet columns = pps.executeQuery();

            // Only the first row is read; with no row the listener receives null rather than an
            // error.
            if(columns.next())
            {
                this.result = new MySQLColumn(columns);
            }


            this.handler.post(new Runnable()
            {

                @Override
                public void run()
                {
                    if(onColumnAddedListener != null)
                        onColumnAddedListener.columnAdded(result);
                }
            });

            cn.close();

            return this.result;
        }
        catch(final Exception e)
        {
            e.printStackTrace();
            // cn is still null when connect() itself threw, so there is nothing to close.
            if(cn != null)
            {
                // A close failure is swallowed so the original exception is the one reported and
                // rethrown.
                try { cn.close(); } catch (Exception e3) {}
            }
            this.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if(onColumnAddedListener != null)
                    {
                        // The listener returns the Context used to show the error; a null return
                        // falls through to the toast call, whose failure is swallowed.
                        Context context = onColumnAddedListener.executionError(e, query);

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

            // Rethrown so a caller of call() sees the failure; run() only prints it.
            throw e;
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning)
    {
        // Cleared before delegating, so posted callbacks check it at run time and skip.
        this.onColumnAddedListener = null;
        return super.cancel(mayInterruptIfRunning);
    }


    /**
     * Both methods are invoked on the main thread; executionError also receives the failing
     * statement text.
     */
    public interface OnColumnAddedListener
    {
        void columnAdded(MySQLColumn column);
        Context executionError(Exception e, String query);
    }
}
