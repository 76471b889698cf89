package com.sollanex.mysqlmanager.runnable;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sollanex.classes.RunnableCallableFuture;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.dialog.QueryErrorDialog;

import java.sql.PreparedStatement;

/**
 * Database Runnable to truncate a table
 */
public class TruncateTableRunnable extends RunnableCallableFuture< String > {

    /**
     * Set once in the constructor; the connection is opened from it only when call() runs.
     */
    private RemoteDatabase database;
    private String tableName = "";
    private String query = "";
    private OnTableRemovedListener onTableRemovedListener;
    /**
     * Bound to the main looper so listener callbacks and the error dialog or toast always run on
     * the UI thread.
     */
    private Handler handler = new Handler( Looper.getMainLooper() );

    /**
     * Constructor
     * @param database Instance of the remote database
     * @param tableName The name of the table to truncate
     * @param onTableRemovedListener The callback listener, or null
     */
    public TruncateTableRunnable( RemoteDatabase database, String tableName, OnTableRemovedListener onTableRemovedListener ) {
        this.database = database;
        this.tableName = tableName;
        this.onTableRemovedListener = onTableRemovedListener;
    }

    /**
     * Run the database call to truncate a table
     */
    @Override
    public void run() {
        try {
            // Errors are already reported through the listener inside call(), so here they are
            // only printed.
            call();
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Call the database to truncate a table
     * @return String The name of the table truncated
     * @throws Exception A database error when truncating table
     */
    @Override
    public String call() throws Exception {
        RemoteDatabase.Connection connection = null;
        try {
            // Loads the MySQL JDBC driver class so it is registered before the connection is
            // opened.
            Class.forName("com.mysql.jdbc.Driver");
            connection = this.database.connect();
            // Backticks inside the identifier are doubled so the name stays quoted
            PreparedStatement statement = connection.prepareStatement(this.query =
                    " TRUNCATE TABLE `" + String.valueOf( this.tableName ).replace( "`", "``" ) + "` "
            );
            // execute() returns true for a result set and false for an update count; both are read
            // and then ignored.
            if ( statement.execute() ) {
                statement.getResultSet();
            } else {
                statement.getUpdateCount();
            }
            // Posted only after the statement has run. The listener field is read when the post
            // runs, so a cancel() before then suppresses the callback.
            this.handler.post( new Runnable() {
                @Override
                public void run() {
                    if ( onTableRemovedListener != null ) {
                        onTableRemovedListener.tableTruncated( tableName );
                    }
                }
            } );
            connection.close();
        }
        catch( final Exception e ) {
            e.printStackTrace();
            if ( connection != null ) {
                try {
                    connection.close();
                } catch( Exception e2 ) {}
            }

            this.handler.post( new Runnable() {
                @Override
                public void run() {
                    if ( onTableRemovedListener != null ) {
                        // The query is the text stored when the statement was prepared; it is
                        // still empty if the failure came before that. The returned Context
                        // decides how the error is shown.
                        Context context = onTableRemovedListener.executionError( e, TruncateTableRunnable.this.query );
                        try {
                            // An Activity context gets a dialog and any other context gets a
                            // toast. Errors while showing either are ignored.
                            if ( context instanceof Activity ) {
                                new QueryErrorDialog( context, e.getMessage(), TruncateTableRunnable.this.query ).show();
                            } else {
                                Toast.makeText( context, e.getMessage(), Toast.LENGTH_LONG ).show();
                            }
                        } catch( Exception e1 ) {}
                    }
                }
            } );
            // Rethrown so callers of call() see the failure; run() only prints it.
            throw( e );
        }
        // Returns the name as given, not the escaped form used in the query.
        return( this.tableName );
    }

    @Override
    public boolean cancel( boolean interrupt ) {
        // Clearing the listener makes callbacks that are already posted do nothing.
        this.onTableRemovedListener = null;
        return( super.cancel( interrupt ) );
    }

    /**
     * Listener to call with the result of truncating a database table
     */
    public interface OnTableRemovedListener {

        /**
         * Action fired when the database table is successfully truncated
         * @param table The name of the table truncated
         */
        void tableTruncated( String table );

        /**
         * Action fired when an error occurs truncating the table.
         * @param exception The exception thrown while truncating the table
         * @param query The SQL query to truncate the table that failed
         * @return an Activity Context to display an error dialog, or another Context for a toast
         */
        Context executionError( Exception exception, String query );

    }

}
