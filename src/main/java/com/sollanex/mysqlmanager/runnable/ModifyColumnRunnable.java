/*
 * Applies a column change to a table and then reads the column back from information_schema, so
 * the caller gets its definition as the server now stores it. call() runs the statement produced
 * by columnDefinition.getModifySQLStatement(tableName), looks the column up by table and
 * columnDefinition.name in the current schema, and builds a MySQLColumn from the row found. The
 * outcome is posted to the main thread through handler: columnModified with the re-read column, or
 * executionError followed by an error dialog or toast. cancel() drops the listener so queued
 * callbacks do nothing.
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
import com.sollanex.mysqlmanager.classes.MySQLColumn;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.dialog.QueryErrorDialog;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ModifyColumnRunnable extends RunnableCallableFuture<MySQLColumn> {
    private RemoteDatabase database;
    private OnColumnModifiedListener onColumnModifiedListener;
    /**
     * columnDefinition is the requested change; result is the column as read back afterwards.
     */
    private MySQLColumn columnDefinition, result;
    private String tableName = "", query = "";
    /**
     * Main-looper handler, so listener callbacks run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ModifyColumnRunnable(@NonNull RemoteDatabase database, @NonNull MySQLColumn columnDefinition, @NonNull String tableName, @Nullable OnColumnModifiedListener onColumnModifiedListener) {
        this.database = database;
        this.columnDefinition = columnDefinition;
        this.tableName = tableName;
        this.onColumnModifiedListener = onColumnModifiedListener;
    }

    /**
     * Runs the modification as a plain Runnable, dropping the result and printing any exception.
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
    public MySQLColumn call() throws Exception {
        result = null;
        RemoteDatabase.Connection connection = null;

        try {
            // Loads the MySQL JDBC driver class before the connection is opened.
            Class.forName("com.mysql.jdbc.Driver");
            connection = database.connect();

            // query is reassigned before each statement, so on failure the error report names
            // whichever of the two statements failed.
            query = columnDefinition.getModifySQLStatement(tableName);
            PreparedStatement preparedStatement = connection.prepareStatement(query);
            // execute() returns true when the statement yields a result set and false for an
            // update count; each branch fetches the matching outcome.
            if (preparedStatement.execute()) {
                preparedStatement.getResultSet();
            } else {
                preparedStatement.getUpdateCount();
            }

            // Looked up by columnDefinition.name with both values bound as parameters; if no row
            // matches, result stays null and both the listener and the caller get null.
            query = "SELECT * " +
                    " FROM information_schema.columns " +
                    " WHERE table_schema = database() AND table_name = ? AND column_name = ? ";
            PreparedStatement columnInfoStatement = connection.prepareStatement(query);
            columnInfoStatement.setString(1, tableName);
            columnInfoStatement.setString(2, columnDefinition.name);
            ResultSet columnInfoResult = columnInfoStatement.executeQuery();
            if (columnInfoResult.next()) {
                result = new MySQLColumn(columnInfoResult);
            }

            // Posted before the connection closes; the listener is checked only when the runnable
            // executes, so a cancel() in between suppresses it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onColumnModifiedListener != null) {
                        onColumnModifiedListener.columnModified(result);
                    }
                }
            });

            connection.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // Close failures are printed and do not hide the original exception.
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }
            }
            // Asks the listener for a Context on the UI thread and shows a QueryErrorDialog for an
            // Activity or a long toast otherwise; any exception from that display is swallowed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onColumnModifiedListener != null) {
                        Context context = onColumnModifiedListener.executionError(e, query);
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
            // Rethrown so a caller of call() learns the change or the lookup failed.
            throw e;
        }
    }

    /**
     * Clearing the listener first turns callbacks already posted into no-ops.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        onColumnModifiedListener = null;
        return super.cancel(mayInterruptIfRunning);
    }

    /**
     * columnModified receives the re-read column or null; executionError returns the Context for
     * the error display, or null.
     */
    public interface OnColumnModifiedListener {
        @Nullable
        public Context executionError(@NonNull Exception e, @NonNull String query);

        public void columnModified(@Nullable MySQLColumn resultColumn);
    }
}
