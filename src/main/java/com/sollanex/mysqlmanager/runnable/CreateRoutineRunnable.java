/*
 * Replaces a stored function or procedure on a remote MySQL database in the background. It drops
 * any routine of the same type and name, runs the caller's CREATE statement, then reads the
 * routine from information_schema.routines. If a routine is found, its parameters are read from
 * information_schema.parameters and attached to it. The routine, or null when none is found, is
 * posted to a listener on the main thread. Errors notify the listener, are shown as a dialog or
 * toast, and are rethrown; cancel() clears the listener first.
 */
package com.sollanex.mysqlmanager.runnable;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sollanex.classes.RunnableCallableFuture;
import com.sollanex.mysqlmanager.classes.MySQLParameter;
import com.sollanex.mysqlmanager.classes.MySQLParameters;
import com.sollanex.mysqlmanager.classes.MySQLRoutine;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.dialog.QueryErrorDialog;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class CreateRoutineRunnable extends RunnableCallableFuture<MySQLRoutine>
{
    private RemoteDatabase database;
    /**
     * Routine read back after creation, with its parameters attached; null when no row matches.
     */
    private MySQLRoutine result;

    /**
     * Its enum name, upper-cased, is used both as the DROP keyword and as the routine_type filter
     * in both lookups.
     */
    private MySQLRoutine.Type type = MySQLRoutine.Type.FUNCTION;
    private String name = "";
    private String query = "";
    /**
     * Set to each statement just before it is prepared, so the listener's error callback learns
     * which step failed.
     */
    private String q = "";

    private Handler handler;

    private OnRoutineCreatedListener onRoutineCreatedListener;



    public CreateRoutineRunnable(RemoteDatabase database, MySQLRoutine.Type type, String name, String query, OnRoutineCreatedListener onRoutineCreatedListener)
    {
        this.handler = new Handler(Looper.getMainLooper());
        this.database = database;
        this.type = type;
        this.name = name;
        this.query = query;
        this.onRoutineCreatedListener = onRoutineCreatedListener;
    }

    /**
     * Runs call() for threads and executors; failures have already been reported, so they are only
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
    public MySQLRoutine call() throws Exception
    {
        // Cleared so each run starts without a routine from a previous call.
        this.result = null;
        RemoteDatabase.Connection cn = null;

        try
        {
            Class.forName("com.mysql.jdbc.Driver");
            cn = this.database.connect();

            //DROP PROCEDURE IF EXISTS `ThisRoutineName`
            PreparedStatement pps = cn.prepareStatement(q = ("DROP " + type.name().toUpperCase().trim() + " IF EXISTS `" + this.name.replace("`", "``") + "` "));
            // For type FUNCTION and name calc, the drop reads DROP FUNCTION IF EXISTS `calc`;
            // doubled backticks keep a name containing ` inside one identifier.
            pps.execute();

            pps = cn.prepareStatement(q = query);
            // The caller's statement runs as given and its outcome is not checked; the lookup
            // decides success.
            pps.execute();

            //select * from `information_schema`.`routines` where ROUTINE_SCHEMA = database() and ROUTINE_NAME = 'ThisRoutineName' and ROUTINE_TYPE = 'type'
            pps = cn.prepareStatement(q = ("SELECT * FROM `information_schema`.`routines` WHERE routine_schema = database()  AND routine_type = '" + this.type.name().trim().toUpperCase() + "' AND routine_name = ? "));
            // The name is bound as a parameter, while the type is written into the SQL as a quoted
            // literal from the enum name.
            pps.setString(1, this.name);
            ResultSet result = pps.executeQuery();

            // Only the first matching row is used; database() already limits it to the current
            // schema.
            if(result.next())
                this.result = new MySQLRoutine(result);

            // Parameters are only queried when the routine was found, so a miss returns null
            // without a second lookup.
            if(this.result != null)
            {
                MySQLParameters params = new MySQLParameters();

                //SELECT * FROM `information_schema`.`parameters` WHERE `SPECIFIC_SCHEMA` = DATABASE() AND `SPECIFIC_NAME` = 'xxxxxxx' AND `ROUTINE_TYPE` = 'PROCEDURE/FUNCTION'
                pps = cn.prepareStatement(q = ("SELECT * FROM `information_schema`.`parameters` WHERE specific_schema = database() AND specific_name = ? AND routine_type = '" + this.type.name().trim().toUpperCase() + "' "));
                pps.setString(1, this.name);
                // The same local result variable is reused for the parameter rows; each row
                // becomes one MySQLParameter, in the order the server returns them.
                result = pps.executeQuery();
                while(result.next())
                    params.add(new MySQLParameter(result));

                // The list is attached even when it is empty, as for a routine with no parameters.
                this.result.addParameters(params);
            }

            this.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The field is named through CreateRoutineRunnable.this because the local
                    // ResultSet called result shadows it.
                    if(onRoutineCreatedListener != null)
                        onRoutineCreatedListener.routineCreated(CreateRoutineRunnable.this.result);
                }
            });

            cn.close();

            return this.result;
        }
        catch(final Exception e)
        {
            e.printStackTrace();
            // cn is null when connect() threw; close failures are ignored so the original error is
            // the one reported.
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
                    if(onRoutineCreatedListener != null)
                    {
                        // The listener gets the last prepared statement and returns a Context: an
                        // Activity gets a dialog, anything else a toast.
                        Context context = onRoutineCreatedListener.executionError(e, q);

                        try
                        {
                            if(context instanceof Activity)
                            {
                                // The dialog shows the caller's CREATE statement rather than the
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
        // Nulling the listener before delegating turns callbacks already posted to the main thread
        // into no-ops.
        this.onRoutineCreatedListener = null;
        return super.cancel(mayInterruptIfRunning);
    }


    public interface OnRoutineCreatedListener
    {
        void routineCreated(MySQLRoutine routine);
        Context executionError(Exception e, String query);
    }
}
