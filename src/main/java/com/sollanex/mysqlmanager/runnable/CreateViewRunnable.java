/*
 * Replaces a named view on a remote MySQL database in the background. It drops any view with that
 * name, runs the caller's CREATE statement, then reads the view's row from
 * information_schema.views. The view, or null when no row matches, is posted to a listener on the
 * main thread. On failure the listener's executionError receives the exception and the last
 * prepared statement, the error is shown as a dialog or toast, and the exception is rethrown.
 * cancel() clears the listener first.
 */
package com.sollanex.mysqlmanager.runnable;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sollanex.classes.RunnableCallableFuture;
import com.sollanex.mysqlmanager.classes.MySQLView;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.dialog.QueryErrorDialog;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class CreateViewRunnable extends RunnableCallableFuture<MySQLView>
{
    private RemoteDatabase database;
    /**
     * View read back after creation; null when the lookup finds no row.
     */
    private MySQLView result;

    private String name = "";
    /**
     * The caller's full CREATE VIEW statement, executed as given.
     */
    private String query = "";
    /**
     * Set to each statement as it is prepared, so the error callback can tell which step failed.
     */
    private String q = "";

    private Handler handler;

    private OnViewCreatedListener onViewCreatedListener;



    public CreateViewRunnable(RemoteDatabase database, String name, String query, OnViewCreatedListener onViewCreatedListener)
    {
        this.handler = new Handler(Looper.getMainLooper());
        this.database = database;
        this.name = name;
        this.query = query;
        this.onViewCreatedListener = onViewCreatedListener;
    }

    /**
     * Entry point for threads and executors; failures were already reported inside call(), so they
     * are only printed.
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
    public MySQLView call() throws Exception
    {
        // Cleared so a repeated run does not return a view from an earlier call.
        this.result = null;
        RemoteDatabase.Connection cn = null;

        try
        {
            Class.forName("com.mysql.jdbc.Driver");
            cn = this.database.connect();

            // Doubling backticks keeps a name like a`b inside one quoted identifier, `a``b`; the
            // drop comes first so the create does not collide with an existing view.
            PreparedStatement pps = cn.prepareStatement(q = ("DROP VIEW IF EXISTS `" + this.name.replace("`", "``") + "` "));
            pps.execute();

            pps = cn.prepareStatement(q = query);
            // The result of execute() is not checked; whether the view exists is decided by the
            // lookup.
            pps.execute();

            // Views are listed under table_schema and table_name in information_schema; database()
            // limits the match to the current schema, and the name is bound as the parameter.
            pps = cn.prepareStatement(q = ("SELECT * FROM information_schema.views " +
                    " WHERE table_schema = database() AND table_name = ? " +
                    " ORDER BY table_name; "));
            pps.setString(1, this.name);
            ResultSet tables = pps.executeQuery();

            // Only the first row is read, so the ORDER BY has no effect on which view is returned.
            if(tables.next())
                this.result = new MySQLView(tables);

            this.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Runs later on the main thread and skips the call if cancel() has nulled the
                    // listener by then.
                    if(onViewCreatedListener != null)
                        onViewCreatedListener.viewCreated(result);
                }
            });

            cn.close();

            return this.result;
        }
        catch(final Exception e)
        {
            e.printStackTrace();
            // cn is null if connect() threw; a close error is swallowed so the original exception
            // is reported.
            if(cn != null)
            {
                try
                {
                    cn.close();
                }
                catch (Exception e3)
                {}
            }
            this.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if(onViewCreatedListener != null)
                    {
                        // The listener gets the last prepared statement and returns the Context
                        // for display: an Activity gets a dialog, anything else a toast.
                        Context context = onViewCreatedListener.executionError(e, q);

                        try
                        {
                            if(context instanceof Activity)
                            {
                                // The dialog shows the caller's CREATE statement rather than q.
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

            // Rethrown so a direct caller of call() sees the failure.
            throw e;
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning)
    {
        // Nulling the listener before delegating makes queued callbacks no-ops.
        this.onViewCreatedListener = null;
        return super.cancel(mayInterruptIfRunning);
    }


    public interface OnViewCreatedListener
    {
        void viewCreated(MySQLView view);
        Context executionError(Exception e, String query);
    }
}
