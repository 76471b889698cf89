/*
 * Looks up one stored routine by name in the connection's current schema and, on request, its
 * parameters, on a worker thread. call() opens a connection, queries information_schema.routines,
 * builds a MySQLRoutine from the first matching row and optionally attaches the rows read from
 * information_schema.parameters. It then posts the outcome to the main thread through handler:
 * routineReceived on success, or executionError followed by an error dialog or toast on failure.
 * The query field holds the statement last built, so an error report shows the one that failed.
 * cancel() drops the listener so that callbacks still queued do nothing.
 */
package com.sollanex.mysqlmanager.runnable;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollanex.classes.RunnableCallableFuture;
import com.sollanex.mysqlmanager.classes.MySQLParameters;
import com.sollanex.mysqlmanager.classes.MySQLRoutine;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.dialog.QueryErrorDialog;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class GetRoutineRunnable extends RunnableCallableFuture<MySQLRoutine> {
    private RemoteDatabase database;
    private OnRoutineReceivedListener onRoutineReceivedListener;
    private MySQLRoutine result;
    private MySQLRoutine.Type type = null;
    private String name = "", query = "";
    private boolean withParameters = false;
    /**
     * Bound to the main looper, so every posted listener callback runs on the UI thread even
     * though call() runs on a worker.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public GetRoutineRunnable(@NonNull RemoteDatabase database, @Nullable MySQLRoutine.Type type, String name, boolean withParameters, @Nullable OnRoutineReceivedListener onRoutineReceivedListener) {
        this.database = database;
        this.type = type;
        this.name = name;
        this.withParameters = withParameters;
        this.onRoutineReceivedListener = onRoutineReceivedListener;
    }

    /**
     * Runnable entry point: runs call(), discards its return value and only prints its exception,
     * since run() cannot throw it; the listener is still notified by the posts inside call().
     */
    @Override
    public void run() {
        try {
            call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MySQLRoutine call() throws Exception {
        result = null;

        RemoteDatabase.Connection connection = null;
        try {
            // Loads the MySQL JDBC driver class before connecting; if the driver is absent,
            // ClassNotFoundException goes to the catch below.
            Class.forName("com.mysql.jdbc.Driver");
            connection = database.connect();

            // The name is bound as a parameter; the trailing space lets the optional type clause
            // follow directly.
            query = "SELECT * FROM `information_schema`.`routines` WHERE routine_schema = database() AND routine_name = ? ";
            // Example: a type whose name() is "procedure" appends AND routine_type = 'PROCEDURE'.
            // With a null type, a function and a procedure sharing the name both match, and only
            // the first row returned is used.
            if (type != null) query += "AND routine_type = '" + type.name().trim().toUpperCase() + "'";

            PreparedStatement statement = connection.prepareStatement(query);
            statement.setString(1, name);
            ResultSet resultSet = statement.executeQuery();
            if (resultSet.next()) result = new MySQLRoutine(resultSet);

            // Parameters are read only when a routine was found and the caller asked for them,
            // matching specific_name against the same name.
            if (result != null && withParameters) {
                query = "SELECT * FROM `information_schema`.`parameters` WHERE specific_schema = database() AND specific_name = ? ";
                if (type != null) query += "AND routine_type = '" + type.name().trim().toUpperCase() + "' ";
                PreparedStatement paramsStatement = connection.prepareStatement(query);
                paramsStatement.setString(1, name);
                ResultSet paramsResultSet = paramsStatement.executeQuery();

                MySQLParameters parameters = new MySQLParameters(paramsResultSet);

                result.addParameters(parameters);
            }

            // Posted before the connection closes. The runnable reads the listener field only when
            // it runs, so a cancel() in between suppresses the callback; result is null when no
            // routine matched.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onRoutineReceivedListener != null) {
                        onRoutineReceivedListener.routineReceived(result);
                    }
                }
            });

            connection.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception closeException) {
                    //Ignore
                }
            }
            // Reports the failure on the UI thread: the listener supplies a Context, an Activity
            // gets a QueryErrorDialog with the message and failing query, any other Context a long
            // toast, and any exception from showing either is swallowed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onRoutineReceivedListener != null) {
                        Context context = onRoutineReceivedListener.executionError(e, query);
                        try{
                            if(context instanceof Activity){
                                QueryErrorDialog queryErrorDialog = new QueryErrorDialog(context, e.getMessage(), query);
                                queryErrorDialog.show();
                            }
                            else{
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        catch(Exception ex){
                            //Ignore
                        }
                    }
                }
            });
            // Rethrown so callers of call() see the failure, while run() only prints it.
            throw e;
        }
    }

    /**
     * Clears the listener before delegating, so callbacks already posted to the handler find it
     * null and skip it.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        onRoutineReceivedListener = null;
        return super.cancel(mayInterruptIfRunning);
    }

    /**
     * executionError returns the Context to show the error in, or null; routineReceived gets null
     * when no routine matched.
     */
    public interface OnRoutineReceivedListener {
        @Nullable
        public Context executionError(@NonNull Exception e, @NonNull String query);

        public void routineReceived(@Nullable MySQLRoutine routine);
    }
}
