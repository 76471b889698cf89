/*
 * Replaces a named trigger on a remote MySQL database in the background. It drops any trigger with
 * the same name, runs the caller's CREATE statement, then reads the trigger back from
 * information_schema.triggers. The trigger, or null when no row matches, is posted to a listener
 * on the main thread. Failures notify the listener, are shown as a dialog or toast, and are
 * rethrown. cancel() clears the listener so that already-posted callbacks do nothing.
 */
package com.sollanex.mysqlmanager.runnable;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sollanex.classes.RunnableCallableFuture;
import com.sollanex.mysqlmanager.classes.MySQLTrigger;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.dialog.QueryErrorDialog;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class CreateTriggerRunnable extends RunnableCallableFuture<MySQLTrigger>
{
    private RemoteDatabase database;
    /**
     * Trigger read back after creation; null when the lookup finds nothing.
     */
    private MySQLTrigger result;

    private String name = "";
    /**
     * The caller's full CREATE TRIGGER statement, run exactly as given.
     */
    private String query = "";
    /**
     * Set to each statement just before it is prepared, so the listener's error callback learns
     * whether the drop, the create or the lookup failed.
     */
    private String q = "";

    private Handler handler;

    private OnTriggerCreatedListener onTriggerCreatedListener;



    public CreateTriggerRunnable(RemoteDatabase database, String name, String query, OnTriggerCreatedListener onTriggerCreatedListener)
    {
        this.handler = new Handler(Looper.getMainLooper());
        this.database = database;
        this.name = name;
        this.query = query;
        this.onTriggerCreatedListener = onTriggerCreatedListener;
    }

    /**
     * Thread or executor entry point; failures were already reported by call(), so they are only
     * printed.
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
    public MySQLTrigger call() throws Exception
    {
        // Cleared so a repeated run cannot return a trigger from a previous call.
        this.result = null;
        RemoteDatabase.Connection cn = null;

        try
        {
            Class.forName("com.mysql.jdbc.Driver");
            cn = this.database.connect();

            //DROP TRIGGER IF EXISTS `ThisTriggerName`
            PreparedStatement pps = cn.prepareStatement(q = ("DROP TRIGGER IF EXISTS `" + this.name.replace("`", "``") + "` "));
            // The drop runs first so the create cannot fail on an existing name; a`b is quoted as
            // `a``b`, keeping the backtick inside the identifier.
            pps.execute();

            pps = cn.prepareStatement(q = query);
            // The statement's own outcome is not checked; success is judged only by the lookup.
            pps.execute();

            //select * from `information_schema`.`triggers` where TRIGGER_NAME = 'ThisTriggerName'
            pps = cn.prepareStatement(q = ("SELECT * FROM `information_schema`.`triggers` WHERE trigger_schema = database() AND trigger_name = ? "));
            // The trigger name is bound as a parameter and matched only within the current schema
            // via database().
            pps.setString(1, name);
            ResultSet result = pps.executeQuery();

            // The local ResultSet named result shadows the field, so the field is written through
            // this.result and read in the callback through CreateTriggerRunnable.this.result.
            if(result.next())
                this.result = new MySQLTrigger(result);

            this.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if(onTriggerCreatedListener != null)
                        onTriggerCreatedListener.triggerCreated(CreateTriggerRunnable.this.result);
                }
            });

            cn.close();

            return this.result;
        }
        catch(final Exception e)
        {
            e.printStackTrace();
            // cn is null when connect() threw; a close failure is ignored so the original
            // exception is the one reported.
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
                    if(onTriggerCreatedListener != null)
                    {
                        // The listener receives the last prepared statement and supplies the
                        // Context: an Activity gets a dialog, anything else a toast.
                        Context context = onTriggerCreatedListener.executionError(e, q);

                        try
                        {
                            if(context instanceof Activity)
                            {
                                // The dialog shows the caller's CREATE statement, not the
                                // statement held in q.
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

            // Rethrown so direct callers of call() see the failure.
            throw e;
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning)
    {
        // Cleared first, so callbacks already queued on the main thread find it null.
        this.onTriggerCreatedListener = null;
        return super.cancel(mayInterruptIfRunning);
    }


    public interface OnTriggerCreatedListener
    {
        void triggerCreated(MySQLTrigger trigger);
        Context executionError(Exception e, String query);
    }
}
