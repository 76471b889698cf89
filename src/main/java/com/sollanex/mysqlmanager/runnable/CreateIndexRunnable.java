/*
 * Runs a caller-supplied index statement on a remote MySQL table in the background. It then lists
 * the table's indexes with SHOW INDEX and picks the one just created, by name or, when no name is
 * given, the primary one. The index is posted to a listener on the main thread. Unlike a simple
 * lookup miss, an index that cannot be found is treated as a failure. It goes through the same
 * error path as a SQL error: the listener is notified, a dialog or toast is shown, and the
 * exception is rethrown.
 */
package com.sollanex.mysqlmanager.runnable;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sollanex.classes.RunnableCallableFuture;
import com.sollanex.mysqlmanager.classes.MySQLIndex;
import com.sollanex.mysqlmanager.classes.MySQLIndices;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.dialog.QueryErrorDialog;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class CreateIndexRunnable extends RunnableCallableFuture<MySQLIndex>
{
    private RemoteDatabase database;
    /**
     * Index picked from the SHOW INDEX rows; by the time the success callback is posted it is
     * never null.
     */
    private MySQLIndex result;

    private String tableName = "";
    /**
     * Name of the index to pick; null or blank selects the primary index instead.
     */
    private String name = null;
    /**
     * Starts as the caller's statement and is replaced by the SHOW INDEX text once that runs, so
     * the error report names whichever statement was last prepared.
     */
    private String query = "";

    private Handler handler;

    private OnIndexCreatedListener onIndexCreatedListener;



    public CreateIndexRunnable(RemoteDatabase database, String tableName, String name, String query, OnIndexCreatedListener onIndexCreatedListener)
    {
        this.handler = new Handler(Looper.getMainLooper());
        this.database = database;
        this.tableName = tableName;
        this.name = name;
        this.query = query;

        this.onIndexCreatedListener = onIndexCreatedListener;
    }

    /**
     * Entry point for threads and executors; failures were already reported by call(), so they are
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
    public MySQLIndex call() throws Exception
    {
        // Reset so that a failed lookup on this run cannot return an index from an earlier run.
        this.result = null;
        RemoteDatabase.Connection cn = null;

        try
        {
            Class.forName("com.mysql.jdbc.Driver");
            cn = this.database.connect();

            PreparedStatement pps = cn.prepareStatement(this.query);
            // The statement's own outcome is not inspected; success is decided by finding the
            // index afterwards.
            pps.execute();

            // Backticks in the table name are doubled, so a name like a`b becomes the single
            // quoted identifier `a``b`.
            this.query = "SHOW INDEX FROM `" + this.tableName.replace("`", "``") + "`";
            pps = cn.prepareStatement(this.query);
            ResultSet indices = pps.executeQuery();

            // MySQLIndices reads the rows itself from the first one on, so the set is not moved
            // here. An empty set leaves result null.
            if(indices.isBeforeFirst())
            {
                MySQLIndices inds = new MySQLIndices(indices);

                // A name of null, "" or "  " (trimmed to length 0) selects getPrimary(); any other
                // name is looked up as given.
                if(name == null || name.trim().length() == 0)
                    this.result = inds.getPrimary();
                else
                    this.result = inds.get(name);
            }

            // Covers both an empty SHOW INDEX result and a name with no match, turning either into
            // the error path with the message Index not found.
            if(this.result == null)
                throw new Exception("Index not found");

            this.handler.post(new Runnable()
            {

                @Override
                public void run()
                {
                    if(onIndexCreatedListener != null)
                        onIndexCreatedListener.indexCreated(result);
                }
            });

            cn.close();

            return this.result;
        }
        catch(final Exception e)
        {
            e.printStackTrace();
            // cn is null if connect() threw; a close failure is swallowed so it cannot hide the
            // original exception.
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
                    if(onIndexCreatedListener != null)
                    {
                        // The listener supplies the Context for the error display: an Activity
                        // gets a dialog, anything else a toast, and any failure while showing
                        // either is ignored.
                        Context context = onIndexCreatedListener.executionError(e, query);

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

            // Rethrown so a direct caller of call() sees the failure.
            throw e;
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning)
    {
        // Cleared first, so main-thread callbacks already queued find it null and skip.
        this.onIndexCreatedListener = null;
        return super.cancel(mayInterruptIfRunning);
    }


    public interface OnIndexCreatedListener
    {
        void indexCreated(MySQLIndex index);
        Context executionError(Exception e, String query);
    }
}
