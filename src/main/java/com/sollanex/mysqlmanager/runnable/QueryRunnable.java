/*
 * Runs one SQL statement against a RemoteDatabase off the main thread and hands the outcome back
 * on the main thread. call() connects and executes the prepared query. For a result set it counts
 * the rows, rewinds, and lets a ResultSetConverter turn the rows into a T kept in a field. Every
 * progress-dialog change and ExecutionListener callback is posted to a main-looper Handler in the
 * order call() reaches it, so the dialog is always shown before it is dismissed. On failure the
 * listener supplies a Context for showing the error, and the exception is rethrown; static
 * factories pair common information_schema queries with matching converters.
 */
package com.sollanex.mysqlmanager.runnable;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sollanex.classes.RunnableCallableFuture;
import com.sollanex.dialog.ProgressDialog;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.DatabaseCharacterSetsCollations;
import com.sollanex.mysqlmanager.classes.MySQLColumns;
import com.sollanex.mysqlmanager.classes.MySQLEngine;
import com.sollanex.mysqlmanager.classes.MySQLEvent;
import com.sollanex.mysqlmanager.classes.MySQLIndices;
import com.sollanex.mysqlmanager.classes.MySQLTable;
import com.sollanex.mysqlmanager.classes.MySQLTrigger;
import com.sollanex.mysqlmanager.classes.MySQLView;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.classes.TableRows;
import com.sollanex.mysqlmanager.dialog.QueryErrorDialog;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Generic over the converted result type T; the factories below fix T, for example MySQLTable[]
 * for getTables.
 */
public class QueryRunnable<T>
        extends RunnableCallableFuture<T>
{
    private RemoteDatabase database;
    /**
     * Executed verbatim, and also handed to executionError and to the error dialog so the user
     * sees which statement failed.
     */
    private String query = "";
    private boolean returnInsertId = false;
    /**
     * Read once per call(); if it is null when a result set arrives, call() throws and takes the
     * error path instead of converting.
     */
    private ResultSetConverter<T> resultSetConverter;
    /**
     * Read only inside tasks that run later on the main thread, so clearing it in cancel() also
     * silences callbacks already posted but not yet run.
     */
    private ExecutionListener<T> executionListener;
    /**
     * Written on the worker thread by the converter, then read by the posted success task and
     * returned by call(); it stays null for statements that return no result set.
     */
    private T t = null;
    /**
     * Optional: every use is null-checked, so a runnable with no dialog runs the same way, just
     * without visible progress.
     */
    private ProgressDialog progressDialog;
    /**
     * Bound to the main looper, so dialog and listener calls run on the UI thread whichever thread
     * executes call(); tasks posted here run in posting order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public QueryRunnable(RemoteDatabase database, String query, ResultSetConverter<T> resultSetConverter, ExecutionListener<T> executionListener)
    {
        this.database = database;
        this.query = query;
        this.resultSetConverter = resultSetConverter;
        this.executionListener = executionListener;
    }


    /**
     * Lets the object be handed to a plain executor; failures were already reported through the
     * listener inside call(), so here they are only printed.
     */
    @Override
    public void run()
    {
        try
        {
            call();
        }
        catch (Exception ignore)
        {
            ignore.printStackTrace();
        }
    }

    @Override
    public T call() throws Exception
    {
        // Posted before any database work begins, so in the handler's queue this show always comes
        // ahead of the dismiss posted on success or failure.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (progressDialog != null)
                    progressDialog.show();
            }
        });

        RemoteDatabase.Connection connection = null;
        try
        {
            // Loads the MySQL JDBC driver class before connecting; if the class is absent, the
            // ClassNotFoundException goes to the error path below like any other failure.
            Class.forName("com.mysql.jdbc.Driver");
            connection = database.connect();

            boolean isResultSet;
            PreparedStatement statement = connection.prepareStatement(query);

            if (!returnInsertId)
            {
                // execute() returns true when the first result is a ResultSet, as for SELECT or
                // SHOW, and false when it is an update count or there is no result.
                isResultSet = statement.execute();
                if (isResultSet) // query may return ResultSet or false
                {
                    ResultSet resultSet = statement.getResultSet();

                    // Counts rows by jumping to the last one: getRow() then gives its 1-based
                    // position, e.g. 25 for a 25-row result, or 0 when the set is empty.
                    resultSet.last();
                    final long cnt = resultSet.getRow();
                    // Rewinds to before the first row so a converter's while (next()) loop sees
                    // every row; left on the last row, such a loop would find nothing.
                    resultSet.beforeFirst();
                    // here we are converting the resultSet into an object
                    ResultSetConverter<T> converter = resultSetConverter;
                    // Working from the local copy means a cancel() that nulls the field on another
                    // thread cannot change the converter between this check and its use.
                    if (converter != null)
                        t = converter.convertResultSet(resultSet);
                    else
                        throw new RuntimeException("Missing ResultSetConverter");

                    // cnt is final so the task can capture it, while t is read from the field when
                    // the task runs, after the conversion above has finished.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (progressDialog != null)
                                progressDialog.dismiss();

                            if (executionListener != null)
                                executionListener.querySuccessful(t, cnt);
                        }
                    });
                }
                else  // No ResultSet was returned, only an update count
                {
                    // For INSERT, UPDATE, DELETE or DDL this is the affected-row count; JDBC
                    // reports -1 when the statement produced no result at all.
                    final int cnt = statement.getUpdateCount();

                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (progressDialog != null)
                                progressDialog.dismiss();

                            if (executionListener != null)
                                executionListener.executionSuccessful(cnt);
                        }
                    });
                }
            }
            else
            {
                final int id = statement.executeUpdate(query, Statement.RETURN_GENERATED_KEYS);

                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        if (executionListener != null)
                            executionListener.executionSuccessful(id);
                    }
                });

            }

            // Closes on the success path only; an exception skips this line, which is why the
            // catch block closes the connection on its own.
            connection.close();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
            // connection is still null when the driver load or connect() failed, so there is
            // nothing to close.
            if (connection != null)
            {
                try
                {
                    // A failure while closing is ignored so it cannot replace the original
                    // exception e that is rethrown below.
                    connection.close();
                }
                catch (Exception ignore)
                {
                }
            }
            // Queued after the show posted at the start, so the dialog is dismissed and the error
            // reported even when the failure comes before any other task was posted.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    if (executionListener != null)
                    {
                        // Called on the main thread; an Activity context gets a QueryErrorDialog
                        // showing both message and query, any other context a long Toast with the
                        // message alone.
                        Context context = executionListener.executionError(e, query);
                        // Any exception while building or showing the error UI is swallowed here,
                        // so it cannot escape from the handler task.
                        try
                        {
                            if (context instanceof Activity)
                                new QueryErrorDialog(context, e.getMessage(), query).show();
                            else
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        catch (Exception ignore)
                        {
                        }

                    }
                }
            });

            // Rethrown so direct callers of call() see the failure; run() catches and only prints
            // it.
            throw e;
        }

        // Null for statements without a result set, or when the converter itself returned null.
        return t;
    }


    /**
     * Clears both collaborators before delegating: if cancel comes before conversion, call()
     * throws the missing-converter error, and any task posted afterwards finds no listener, though
     * the dialog is still dismissed.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning)
    {
        resultSetConverter = null;
        executionListener = null;
        return super.cancel(mayInterruptIfRunning);

    }

    public ProgressDialog getProgressDialog()
    {
        return progressDialog;
    }

    /**
     * Provide a progress dialog that displays while this request is being processed
     */
    public QueryRunnable<T> setProgressDialog(ProgressDialog progressDialog)
    {
        // Uses the default Processing_request message and makes the dialog cancelable by the user.
        return setProgressDialog(progressDialog, null, true);
    }

    /**
     * Provide a progress dialog that displays while this request is being processed
     */
    public QueryRunnable<T> setProgressDialog(ProgressDialog progressDialog, boolean cancelable)
    {
        // Keeps the default message but lets the caller choose whether the user may cancel.
        return setProgressDialog(progressDialog, null, cancelable);
    }

    /**
     * Provide a progress dialog that displays while this request is being processed
     */
    public QueryRunnable<T> setProgressDialog(ProgressDialog progressDialog, int message, boolean cancelable)
    {
        // Resolves the string resource id through the dialog's own context before delegating, so
        // progressDialog must not be null here.
        return setProgressDialog(progressDialog, progressDialog.getContext().getString(message), cancelable);
    }

    /**
     * Provide a progress dialog that displays while this request is being processed
     */
    public QueryRunnable<T> setProgressDialog(ProgressDialog progressDialog, String message, boolean cancelable)
    {
        // Stored for the show and dismiss tasks that call() posts; each overload above ends up
        // here.
        this.progressDialog = progressDialog;

        // A null message falls back to the Processing_request string resource.
        progressDialog.setMessage(message == null ? progressDialog.getContext().getString(R.string.Processing_request) : message);
        progressDialog.setCancelable(cancelable);

        // When cancelable, a user cancel on the dialog calls cancel(true), which detaches the
        // listener so no result callback follows.
        if (cancelable)
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    cancel(true);
                }
            });
        else
            progressDialog.setOnCancelListener(null);

        // Returns this so the call can be chained onto a factory method, e.g. getTables(db, null,
        // listener).setProgressDialog(dialog).
        return this;
    }

    /**
     * Provide a progress dialog that displays while this request is being processed
     */
    public QueryRunnable<T> setReturn(ProgressDialog progressDialog)
    {
        // Behaves like the one-argument setProgressDialog: default message, cancelable.
        return setProgressDialog(progressDialog, null, true);
    }

    /**
     * Escapes a value for use inside a single-quoted SQL string literal
     */
    private static String escapeLiteral(String value)
    {
        // Null passes through, and string concatenation then writes the text null between the
        // quotes.
        if (value == null)
            return null;

        // Doubles backslashes and single quotes so the value cannot close its literal early, e.g.
        // O'Brien becomes O''Brien and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * All three methods are called on the main thread from tasks posted by call().
     */
    public interface ExecutionListener<T>
    {
        /**
         * rowsCount is the getRow() count taken before conversion, independent of how many rows
         * the converter read.
         */
        void querySuccessful(T t, long rowsCount);

        /**
         * Receives the statement's update count when it returned no result set.
         */
        void executionSuccessful(int updatesCount);

        /**
         * The returned Context decides how call() shows the error: an Activity gets a dialog,
         * anything else a Toast.
         */
        Context executionError(Exception e, String query);
    }

    /**
     * Runs on the worker thread with the cursor before the first row; anything it throws takes
     * call()'s error path.
     */
    public interface ResultSetConverter<T>
    {
        T convertResultSet(ResultSet resultSet) throws Exception;
    }

    public static QueryRunnable<MySQLColumns> getColumns(RemoteDatabase database, ExecutionListener<MySQLColumns> executionListener)
    {
        // Without a table name the query lists the columns of every table in the current schema.
        return getColumns(database, null, executionListener);
    }


    public static QueryRunnable<MySQLColumns> getColumns(RemoteDatabase database, String table, ExecutionListener<MySQLColumns> executionListener)
    {
        // database() is the MySQL function for the connection's current schema; e.g. table my'tab
        // yields table_name = 'my''tab'.
        String query = table != null ?
                "SELECT * "
                        + " FROM information_schema.columns "
                        + " WHERE table_schema = database() AND table_name = '"
                        + escapeLiteral(table) + "'"
                :
                "SELECT * "
                        + " FROM information_schema.columns "
                        + " WHERE table_schema = database() ";

        return new QueryRunnable<>(database, query, new ResultSetConverter<MySQLColumns>()
        {
            @Override
            public MySQLColumns convertResultSet(ResultSet resultSet) throws Exception
            {
                // The whole result set goes to MySQLColumns, which walks the rows itself.
                return new MySQLColumns(resultSet);
            }
        }, executionListener);
    }


    public static QueryRunnable<MySQLEngine[]> getEngines(RemoteDatabase database, ExecutionListener<MySQLEngine[]> executionListener)
    {
        String query = "SHOW ENGINES ";

        return new QueryRunnable<>(database, query, new ResultSetConverter<MySQLEngine[]>()
        {
            @Override
            public MySQLEngine[] convertResultSet(ResultSet resultSet) throws Exception
            {
                ArrayList<MySQLEngine> mySQLEngines = new ArrayList<>();

                // One MySQLEngine per SHOW ENGINES row, kept in the order the server returns them.
                while (resultSet.next())
                    mySQLEngines.add(new MySQLEngine(resultSet));

                return mySQLEngines.toArray(new MySQLEngine[0]);
            }
        }, executionListener);
    }


    public static QueryRunnable<MySQLEvent> getEvent(RemoteDatabase database, String eventName,
                                                     ExecutionListener<MySQLEvent> executionListener)
    {
        // Looks up a single event of the current schema by exact name.
        String query = "SELECT * FROM `information_schema`.`events` WHERE event_schema = database() AND event_name = '" + escapeLiteral(eventName) + "' ";

        return new QueryRunnable<>(database, query, new ResultSetConverter<MySQLEvent>()
        {
            @Override
            public MySQLEvent convertResultSet(ResultSet resultSet) throws Exception
            {
                // Moves onto the first row so MySQLEvent reads it; any further rows are ignored.
                resultSet.next();
                return new MySQLEvent(resultSet);
            }
        }, executionListener);
    }


    public static QueryRunnable<MySQLEvent[]> getEvents(RemoteDatabase database, int start, int limit,
                                                        ExecutionListener<MySQLEvent[]> executionListener)
    {
        // Pages in name order: start is the number of rows skipped and limit the page size, e.g.
        // start 20 and limit 10 return the 21st to 30th events.
        String query = "SELECT * FROM `information_schema`.`events` WHERE event_schema = database() ORDER BY event_name ASC LIMIT " + limit + " OFFSET " + start + " ";

        return new QueryRunnable<>(database, query, new ResultSetConverter<MySQLEvent[]>()
        {
            @Override
            public MySQLEvent[] convertResultSet(ResultSet resultSet) throws Exception
            {
                ArrayList<MySQLEvent> mySQLEvents = new ArrayList<>();

                while (resultSet.next())
                    mySQLEvents.add(new MySQLEvent(resultSet));

                return mySQLEvents.toArray(new MySQLEvent[0]);
            }
        }, executionListener);
    }


    public static QueryRunnable<String[]> getKeywords(RemoteDatabase database, ExecutionListener<String[]> executionListener)
    {
        // Reads the server's help keyword table; only the name column is kept, in the order the
        // query sorted it.
        String query = "SELECT * FROM mysql.help_keyword ORDER BY name";

        return new QueryRunnable<>(database, query, new ResultSetConverter<String[]>()
        {
            @Override
            public String[] convertResultSet(ResultSet resultSet) throws Exception
            {
                ArrayList<String> keywords = new ArrayList<>();

                while (resultSet.next())
                    keywords.add(resultSet.getString("name"));

                return keywords.toArray(new String[0]);
            }
        }, executionListener);
    }

    public static QueryRunnable<MySQLTable> getTable(RemoteDatabase database, String tableName, ExecutionListener<MySQLTable> executionListener)
    {
        // Matches one table of the current schema by exact name.
        String query = "SELECT * "
                + " FROM information_schema.tables "
                + " WHERE table_schema = database() AND table_name = '"
                + escapeLiteral(tableName) + "' ";

        return new QueryRunnable<>(database, query, new ResultSetConverter<MySQLTable>()
        {
            @Override
            public MySQLTable convertResultSet(ResultSet resultSet) throws Exception
            {
                // Builds the MySQLTable from the first row only.
                resultSet.next();
                return new MySQLTable(resultSet);
            }
        }, executionListener);
    }


    public static QueryRunnable<MySQLTable[]> getTables(RemoteDatabase database, ArrayList<MySQLTable.Type> tableTypes,
                                                        ExecutionListener<MySQLTable[]> executionListener)
    {
        StringBuilder typesBuilder = new StringBuilder();
        String query = "SELECT * "
                + " FROM information_schema.tables "
                + " WHERE table_schema = database() ";

        // A null or empty list means no type filter. Each type's enum name becomes a LIKE pattern, joined
        // with OR: [A, B] gives ( table_type LIKE 'A' OR table_type LIKE 'B' ).
        if (tableTypes != null && tableTypes.size() > 0)
        {
            for (MySQLTable.Type type : tableTypes)
            {
                if (typesBuilder.length() > 0)
                    typesBuilder.append(" OR");

                typesBuilder.append(" table_type LIKE ").append("'").append(type.name()).append("'");
            }

            // The filtered query is rebuilt whole rather than appended to; either form then gets
            // the ORDER BY below.
            query = "SELECT * "
                    + " FROM information_schema.tables "
                    + " WHERE table_schema = database() "
                    + " AND ( " + typesBuilder.toString() + " ) ";
        }

        // Sorted by schema and then name; since only the current schema matches, the order is
        // effectively by table name.
        query += " ORDER BY table_schema, table_name; ";

        return new QueryRunnable<>(database, query, new ResultSetConverter<MySQLTable[]>()
        {
            @Override
            public MySQLTable[] convertResultSet(ResultSet resultSet) throws Exception
            {
                ArrayList<MySQLTable> tables = new ArrayList<>();

                while (resultSet.next())
                    tables.add(new MySQLTable(resultSet));

                return tables.toArray(new MySQLTable[0]);
            }
        }, executionListener);
    }


    public static QueryRunnable<String[]> getTableNames(RemoteDatabase database, ArrayList<MySQLTable.Type> tableTypes,
                                                        ExecutionListener<String[]> executionListener)
    {
        StringBuilder typesBuilder = new StringBuilder();
        // Selects just the three columns needed here; the converter keeps only table_name.
        String query = "SELECT table_schema, table_name, table_type "
                + " FROM information_schema.tables "
                + " WHERE table_schema = database() ";

        // Same type filter as getTables: a null or empty list means every type, otherwise the LIKE
        // patterns are joined with OR.
        if (tableTypes != null && tableTypes.size() > 0)
        {
            for (MySQLTable.Type type : tableTypes)
            {
                if (typesBuilder.length() > 0)
                    typesBuilder.append(" OR");

                typesBuilder.append(" table_type LIKE ").append("'").append(type.name()).append("'");
            }

            query = "SELECT table_schema, table_name, table_type "
                    + " FROM information_schema.tables "
                    + " WHERE table_schema = database() "
                    + " AND ( " + typesBuilder.toString() + " ) ";
        }

        query += " ORDER BY table_schema, table_name; ";

        return new QueryRunnable<>(database, query, new ResultSetConverter<String[]>()
        {
            @Override
            public String[] convertResultSet(ResultSet resultSet) throws Exception
            {
                ArrayList<String> tables = new ArrayList<>();

                while (resultSet.next())
                    tables.add(resultSet.getString("table_name"));

                return tables.toArray(new String[0]);
            }
        }, executionListener);
    }


    /**
     * The caller's query runs verbatim, and TableRows receives the whole result set.
     */
    public static QueryRunnable<TableRows> getTableRows(RemoteDatabase database, String query, ExecutionListener<TableRows> executionListener)
    {
        return new QueryRunnable<>(database, query, new ResultSetConverter<TableRows>()
        {
            @Override
            public TableRows convertResultSet(ResultSet resultSet) throws Exception
            {
                return new TableRows(resultSet);
            }
        }, executionListener);
    }


    public static QueryRunnable<MySQLIndices> getTableIndices(RemoteDatabase database, String tableName, ExecutionListener<MySQLIndices> executionListener)
    {
        // Backticks in the name are doubled so it stays one quoted identifier, e.g. my`t becomes
        // `my``t`; tableName must not be null here.
        String query = "SHOW INDEX FROM `" + tableName.replace("`", "``") + "`";

        return new QueryRunnable<>(database, query, new ResultSetConverter<MySQLIndices>()
        {
            @Override
            public MySQLIndices convertResultSet(ResultSet resultSet) throws Exception
            {
                return new MySQLIndices(resultSet);
            }
        }, executionListener);
    }


    public static QueryRunnable<MySQLTrigger> getTrigger(RemoteDatabase database, String triggerName,
                                                         ExecutionListener<MySQLTrigger> executionListener)
    {
        // Looks up a single trigger of the current schema by exact name and builds it from the
        // first row.
        String query = "SELECT * FROM `information_schema`.`triggers` WHERE trigger_schema = database() AND trigger_name = '" + escapeLiteral(triggerName) + "' ";

        return new QueryRunnable<>(database, query, new ResultSetConverter<MySQLTrigger>()
        {
            @Override
            public MySQLTrigger convertResultSet(ResultSet resultSet) throws Exception
            {
                resultSet.next();
                return new MySQLTrigger(resultSet);
            }
        }, executionListener);
    }


    public static QueryRunnable<MySQLTrigger[]> getTriggers(RemoteDatabase database, String tableName,
                                                            ExecutionListener<MySQLTrigger[]> executionListener)
    {
        // Unlike the other lookups, this matches the schema through the RemoteDatabase's name
        // field, escaped as a literal, instead of database().
        String query = "SELECT * FROM `information_schema`.`triggers` WHERE trigger_schema = '" + escapeLiteral(database.name) + "' ";
        // A null, empty or whitespace-only table name drops the table filter, so every trigger of
        // the schema is listed.
        if (tableName != null && tableName.trim().length() > 0)
            query += " AND event_object_table = '" + escapeLiteral(tableName) + "' ";
        query += " ORDER BY `trigger_name` ASC ";

        return new QueryRunnable<>(database, query, new ResultSetConverter<MySQLTrigger[]>()
        {
            @Override
            public MySQLTrigger[] convertResultSet(ResultSet resultSet) throws Exception
            {
                ArrayList<MySQLTrigger> mySQLTriggers = new ArrayList<>();

                while (resultSet.next())
                    mySQLTriggers.add(new MySQLTrigger(resultSet));

                return mySQLTriggers.toArray(new MySQLTrigger[0]);
            }
        }, executionListener);
    }


    public static QueryRunnable<MySQLView> getView(RemoteDatabase database, String viewName, ExecutionListener<MySQLView> executionListener)
    {
        // Matches one view of the current schema by exact name; the converter reads only the first
        // row.
        String query = "SELECT * "
                + " FROM information_schema.views "
                + " WHERE table_schema = database() AND table_name = '"
                + escapeLiteral(viewName) + "' "
                + " ORDER BY table_name; ";

        return new QueryRunnable<>(database, query, new ResultSetConverter<MySQLView>()
        {
            @Override
            public MySQLView convertResultSet(ResultSet resultSet) throws Exception
            {
                resultSet.next();
                return new MySQLView(resultSet);
            }
        }, executionListener);
    }


    public static QueryRunnable<MySQLView[]> getViews(RemoteDatabase database, ExecutionListener<MySQLView[]> executionListener)
    {
        // Lists every view of the current schema, one MySQLView per row, sorted by view name.
        String query = "SELECT * "
                + " FROM information_schema.views "
                + " WHERE table_schema = database() "
                + " ORDER BY table_name; ";

        return new QueryRunnable<>(database, query, new ResultSetConverter<MySQLView[]>()
        {
            @Override
            public MySQLView[] convertResultSet(ResultSet resultSet) throws Exception
            {
                ArrayList<MySQLView> views = new ArrayList<>();

                while (resultSet.next())
                    views.add(new MySQLView(resultSet));

                return views.toArray(new MySQLView[0]);
            }
        }, executionListener);
    }


    public static QueryRunnable<DatabaseCharacterSetsCollations> getCharacterSetsCollations(RemoteDatabase database,
                                                                                            ExecutionListener<DatabaseCharacterSetsCollations> executionListener)
    {
        // Not limited to any schema: lists every character set and collation pair the server
        // knows, sorted so each set's collations arrive together.
        String query = "SELECT * "
                + " FROM information_schema.collation_character_set_applicability "
                + " ORDER BY character_set_name, collation_name ";

        return new QueryRunnable<>(database, query, new ResultSetConverter<DatabaseCharacterSetsCollations>()
        {
            @Override
            public DatabaseCharacterSetsCollations convertResultSet(ResultSet resultSet) throws Exception
            {
                DatabaseCharacterSetsCollations characterSetsCollations = new DatabaseCharacterSetsCollations();

                // Each row adds one character set and collation pair to the collection.
                while (resultSet.next())
                    characterSetsCollations.add(resultSet.getString("character_set_name"), resultSet.getString("collation_name"));

                return characterSetsCollations;
            }
        }, executionListener);
    }
}
