/*
 * Replaces a named MySQL event on a remote database in the background. It drops any event with
 * that name, runs the caller's CREATE statement, then reads the event back from
 * information_schema.events. The result, or null when no row matches, is posted to a listener on
 * the main thread. On failure the listener's executionError gets the exception, the error is shown
 * as a dialog or a toast, and the exception is rethrown. cancel() clears the listener so that
 * pending posted callbacks skip it.
 */
package com.sollanex.mysqlmanager.runnable;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sollanex.classes.RunnableCallableFuture;
import com.sollanex.mysqlmanager.classes.MySQLEvent;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.dialog.QueryErrorDialog;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class CreateEventRunnable extends RunnableCallableFuture<MySQLEvent>
{
    private RemoteDatabase database;
    /**
     * Event read back after creation; null when the lookup returns no row.
     */
    private MySQLEvent result;

    private String name = "";
    /**
     * The caller's full CREATE EVENT statement, executed exactly as given.
     */
    private String query = "";
    /**
     * Set to each statement as it is prepared, so the listener's error callback learns which of
     * the drop, create or lookup failed.
     */
    private String q = "";

    private Handler handler;

    private OnEventCreatedListener onEventCreatedListener;



    public CreateEventRunnable(RemoteDatabase database, String name, String query, OnEventCreatedListener onEventCreatedListener)
    {
        this.handler = new Handler(Looper.getMainLooper());
        this.database = database;
        this.name = name;
        this.query = query;
        this.onEventCreatedListener = onEventCreatedListener;
    }

    /**
     * Runs call() from a thread or executor; failures were already reported through the listener,
     * so they are only printed.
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
    public MySQLEvent call() throws Exception
    {
        // Cleared so a repeated run cannot hand back an event from a previous call.
        this.result = null;
        RemoteDatabase.Connection cn = null;

        try
        {
            Class.forName("com.mysql.jdbc.Driver");
            cn = this.database.connect();

            //DROP EVENT IF EXISTS ThisEventName;
            PreparedStatement pps = cn.prepareStatement(q = ("DROP EVENT IF EXISTS `" + this.name.replace("`", "``") + "` "));
            // The drop runs before the create so an existing event of the same name cannot block
            // it; doubling backticks keeps a name like a`b inside one quoted identifier, `a``b`.
            pps.execute();

            pps = cn.prepareStatement(q = query);
            // Any statement text is accepted here; its outcome is not checked, so success is
            // judged only by the lookup that follows.
            pps.execute();

            //select * from `information_schema`.`events` where EVENT_NAME = 'ThisEventName'
            pps = cn.prepareStatement(q = ("SELECT * FROM `information_schema`.`events` WHERE event_schema = database() AND event_name = ? "));
            // The name is bound as a parameter, and database() restricts the match to the current
            // schema.
            pps.setString(1, name);
            ResultSet result = pps.executeQuery();

            // The local ResultSet named result shadows the field, which is why the field is
            // reached through this.result here and CreateEventRunnable.this.result in the
            // callback.
            if(result.next())
                this.result = new MySQLEvent(result);

            this.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if(onEventCreatedListener != null)
                        onEventCreatedListener.eventCreated(CreateEventRunnable.this.result);
                }
            });

            cn.close();

            return this.result;
        }
        catch(final Exception e)
        {
            e.printStackTrace();
            // cn is null if connect() threw, and a failing close is ignored so the original
            // exception is what gets reported.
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
                    if(onEventCreatedListener != null)
                    {
                        // The listener receives the last prepared statement and returns a Context;
                        // an Activity gets a dialog, any other Context a toast.
                        Context context = onEventCreatedListener.executionError(e, q);

                        try
                        {
                            if(context instanceof Activity)
                            {
                                // The dialog is given the caller's CREATE statement, while the
                                // listener above was given the last prepared statement.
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

            // Rethrown so callers of call() see the failure.
            throw e;
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning)
    {
        // Nulling the listener before delegating makes any callback already posted to the main
        // thread a no-op.
        this.onEventCreatedListener = null;
        return super.cancel(mayInterruptIfRunning);
    }


    public interface OnEventCreatedListener
    {
        void eventCreated(MySQLEvent event);
        Context executionError(Exception e, String query);
    }
}
