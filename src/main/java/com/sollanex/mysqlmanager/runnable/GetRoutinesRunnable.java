/*
 * Loads every stored routine of the connection's current schema, optionally limited to one routine
 * type, and optionally the schema's parameters, on a worker thread. call() fills a MySQLRoutines
 * collection from information_schema.routines. If asked, it then reads all rows of
 * information_schema.parameters for the schema named by database.name and hands them to the
 * collection in one addParameters call. Results and errors reach the listener on the main thread
 * through handler, with the error path also showing a dialog or toast. cancel() detaches the
 * listener so queued callbacks are skipped.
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
import com.sollanex.mysqlmanager.classes.MySQLParameter;
import com.sollanex.mysqlmanager.classes.MySQLParameters;
import com.sollanex.mysqlmanager.classes.MySQLRoutine;
import com.sollanex.mysqlmanager.classes.MySQLRoutines;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.dialog.QueryErrorDialog;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class GetRoutinesRunnable extends RunnableCallableFuture<MySQLRoutine[]> {
    private RemoteDatabase database;
    private OnRoutinesReceivedListener onRoutinesReceivedListener;
    private MySQLRoutines result;
    private MySQLRoutine.Type type = null;
    private String query = "";
    private boolean withParameters = false;
    /**
     * Main-looper handler; listener callbacks are posted here so they run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public GetRoutinesRunnable(@NonNull RemoteDatabase database, @Nullable MySQLRoutine.Type type, boolean withParameters, @Nullable OnRoutinesReceivedListener onRoutinesReceivedListener) {
        this.database = database;
        this.type = type;
        this.withParameters = withParameters;
        this.onRoutinesReceivedListener = onRoutinesReceivedListener;
    }

    /**
     * Runs call() for executors that take a Runnable, discarding the array and only printing any
     * exception.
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
    public MySQLRoutine[] call() throws Exception {
        // A fresh collection on each call, so with no matching routines both the listener and the
        // caller get an empty array rather than null.
        result = new MySQLRoutines();
        RemoteDatabase.Connection connection = null;

        try {
            // Loads the MySQL JDBC driver class; failure to find it lands in the catch below.
            Class.forName("com.mysql.jdbc.Driver");
            connection = database.connect();

            query = "SELECT * FROM `information_schema`.`routines` WHERE routine_schema = database()";
            // The leading space joins the clause to the fixed query; for example, a type whose
            // name() is "function" yields ... AND routine_type = 'FUNCTION'.
            if (type != null) query += " AND routine_type = '" + type.name().trim().toUpperCase() + "'";

            ResultSet resultSet = connection.prepareStatement(query).executeQuery();
            // Each row becomes one MySQLRoutine, kept in the order the server returns them.
            while (resultSet.next()) {
                MySQLRoutine routine = new MySQLRoutine(resultSet);
                result.add(routine);
            }

            if (result != null && withParameters) {
                MySQLParameters parameters = new MySQLParameters();
                // Unlike the routine query, the schema is bound from database.name and no type
                // filter is applied, so parameters of every routine in that schema are read.
                query = "SELECT * FROM `information_schema`.`parameters` WHERE specific_schema = ? ";
                PreparedStatement paramsStatement = connection.prepareStatement(query);
                paramsStatement.setString(1, database.name);
                ResultSet paramsResultSet = paramsStatement.executeQuery();

                while (paramsResultSet.next()) {
                    parameters.add(new MySQLParameter(paramsResultSet));
                }

                // All parameters are passed at once; MySQLRoutines.addParameters decides how they
                // relate to the routines.
                result.addParameters(parameters);
            }

            // toArray runs inside the posted runnable, so the listener receives an array built
            // when the callback runs, separate from the array returned below.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onRoutinesReceivedListener != null) {
                        onRoutinesReceivedListener.routineReceived(result.toArray(new MySQLRoutine[0]));
                    }
                }
            });

            connection.close();
            return result.toArray(new MySQLRoutine[0]);
        } catch (Exception e) {
            e.printStackTrace();
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception closeException) {
                    //Ignore
                }
            }
            // On the UI thread, asks the listener for a Context, shows a QueryErrorDialog for an
            // Activity or a long toast otherwise, and swallows any exception from doing so.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onRoutinesReceivedListener != null) {
                        Context context = onRoutinesReceivedListener.executionError(e, query);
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
            // Rethrown so a caller of call() sees the failure; run() only prints it.
            throw e;
        }
    }

    /**
     * Nulling the listener first makes pending posted callbacks do nothing.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        onRoutinesReceivedListener = null;
        return super.cancel(mayInterruptIfRunning);
    }

    /**
     * routineReceived gets the loaded routines; executionError returns the Context for the error
     * display, or null.
     */
    public interface OnRoutinesReceivedListener {
        @Nullable
        public Context executionError(@NonNull Exception e, @NonNull String query);

        public void routineReceived(@Nullable MySQLRoutine[] routines);
    }
}
