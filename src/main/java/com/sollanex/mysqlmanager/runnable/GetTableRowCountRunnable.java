/*
 * Counts the rows of one table, optionally filtered by a caller-supplied condition, on a worker
 * thread and reports the count to the main thread. call() builds a COUNT(*) query, reads the cnt
 * column of its first row, then posts either tableRowCountReceived or executionError plus an error
 * dialog or toast through handler. cancel() clears the listener so callbacks already posted are
 * skipped.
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
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.dialog.QueryErrorDialog;

import java.sql.ResultSet;

public class GetTableRowCountRunnable extends RunnableCallableFuture<Long>{
    private RemoteDatabase database;
    private OnTableRowCountReceivedListener onTableRowCountReceivedListener;
    /**
     * wherePart is the condition text that goes after WHERE, without the keyword; query holds the
     * last built statement for error reports.
     */
    private String tableName = "", wherePart = "", query = "";
    private Handler handler = new Handler(Looper.getMainLooper());

    public GetTableRowCountRunnable(@NonNull RemoteDatabase database, @NonNull String tableName, @NonNull String wherePart, @Nullable OnTableRowCountReceivedListener onTableRowCountReceivedListener) {
        this.database = database;
        this.tableName = tableName;
        this.wherePart = wherePart;
        this.onTableRowCountReceivedListener = onTableRowCountReceivedListener;
    }

    /**
     * Lets the count run as a plain Runnable; the return value is dropped and any exception only
     * printed.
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
    public Long call() throws Exception {
        RemoteDatabase.Connection connection = null;
        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = database.connect();

            // Both the table name and the condition are spliced into the text; for example, table
            // orders with wherePart "total > 10" gives SELECT COUNT(*) as cnt FROM `orders` WHERE
            // total > 10.
            query = "SELECT COUNT(*) as cnt FROM `"+tableName+"`";
            // A null, empty or whitespace-only condition counts every row of the table.
            if(wherePart != null && wherePart.trim().length() > 0) query += " WHERE " + wherePart;

            ResultSet resultSet = connection.prepareStatement(query).executeQuery();
            // COUNT(*) returns one row, so cnt is null only if the result set comes back empty.
            final Long cnt = resultSet.next() ? resultSet.getLong("cnt") : null;

            // The listener field is read when the runnable executes on the main thread, not when
            // it is posted.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onTableRowCountReceivedListener != null) {
                        onTableRowCountReceivedListener.tableRowCountReceived(cnt);
                    }
                }
            });

            connection.close();
            return cnt;
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while closing is printed and does not replace the original exception.
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception closeEx) {
                    closeEx.printStackTrace();
                }
            }
            // Shows the error on the UI thread using the Context the listener returns: a
            // QueryErrorDialog for an Activity, otherwise a long toast; exceptions while showing
            // it are swallowed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onTableRowCountReceivedListener != null) {
                        Context context = onTableRowCountReceivedListener.executionError(e, query);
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
            // Rethrown so callers of call() receive the failure.
            throw e;
        }
    }

    /**
     * Detaches the listener before delegating, so queued callbacks become no-ops.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        onTableRowCountReceivedListener = null;
        return super.cancel(mayInterruptIfRunning);
    }

    public interface OnTableRowCountReceivedListener {
        @Nullable
        public Context executionError(@NonNull Exception e, @NonNull String query);

        /**
         * Takes a primitive long, so the boxed cnt is unboxed when passed.
         */
        public void tableRowCountReceived(long rowCount);
    }
}
