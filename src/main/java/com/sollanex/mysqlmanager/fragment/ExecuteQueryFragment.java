/*
 * Lets the user type an SQL statement for one stored remote database, runs it off the main thread
 * and then opens a result screen or shows a toast. onCreate loads the database named by the
 * "databaseId" argument and turns on multiple queries, and onCreateView wires the execute button
 * and hands the database to the statement block. Each run goes to a single-thread executor, and a
 * new run cancels the one before it. onDestroy cancels whatever is still pending. At most 150 rows
 * are collected per result.
 */
package com.sollanex.mysqlmanager.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sollanex.classes.ExecutorService;
import com.sollanex.dialog.ProgressDialog;
import com.sollanex.mysqlmanager.QueryResultActivity;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.classes.TableRow;
import com.sollanex.mysqlmanager.classes.TableRows;
import com.sollanex.mysqlmanager.databinding.FragmentExecuteQueryBinding;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import java.sql.ResultSet;
import java.util.concurrent.Future;

public class ExecuteQueryFragment extends Fragment
{
    private FragmentExecuteQueryBinding binding;

    /**
     * Keeps 0 and the empty default RemoteDatabase when the argument is missing. If
     * RemoteDatabase.get returns null, the early return leaves the field null.
     */
    public int databaseId = 0;
    public RemoteDatabase database = new RemoteDatabase();
    private ProgressDialog progressDialog;


    /**
     * With one thread, submissions run one after another in the order they were made.
     */
    private final ExecutorService executor = ExecutorService.newSingleThreadExecutor();
    /**
     * Holds the latest submission so that a later click or onDestroy can cancel it.
     */
    private Future<?> executeQuery;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args == null || ! args.containsKey("databaseId")) { return; }

        this.databaseId = args.getInt("databaseId");

        if (getContext() == null) { return; }

        this.database = RemoteDatabase.get(getContext(), this.databaseId);
        if (this.database == null) { return; }

        this.database.setAllowMultiQueries(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.binding = FragmentExecuteQueryBinding.inflate(inflater);

        this.binding.execute.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) { executeQuery(); }
        });


        init();

        return binding.getRoot();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // cancel(true) interrupts the worker if the task is running and stops a queued task from
        // starting.
        if (this.executeQuery != null) { this.executeQuery.cancel(true); }
    }

    private void init()
    {
        if (getContext() == null) { return; }

        // Built only when a context exists; executeQuery creates it later if init returned early.
        this.progressDialog = new ProgressDialog(getContext());

        binding.sqlStatementBlock.downloadData(database);
        binding.sqlStatementBlock.editText.requestFocus();
    }

    private void executeQuery()
    {
        if (getContext() == null) { return; }
        if (this.progressDialog == null)
        {
            this.progressDialog = new ProgressDialog(getContext());
        }

        // Cancels the previous submission before queuing the new statement, so two runs do not
        // stack up in the executor.
        if (this.executeQuery != null) { this.executeQuery.cancel(true); }

        String sql = binding.sqlStatementBlock.getStatement();

        this.executeQuery = executor.submit(new QueryRunnable<TableRows>
        (
            database,
            sql,
            new QueryRunnable.ResultSetConverter<TableRows>()
            {
                @Override
                public TableRows convertResultSet(ResultSet resultSet) throws Exception
                {
                    TableRows rows = new TableRows();

                    while (resultSet.next())
                    {
                        // The check runs after next() has moved to a row, so reading stops once
                        // 150 rows are held. For a 1000-row result, rows 1 to 150 are kept and the
                        // rest are never read.
                        if (rows.size() >= 150) { break; }

                        rows.add(new TableRow(resultSet));
                    }

                    return rows;
                }
            },
            new QueryRunnable.ExecutionListener<TableRows>()
            {
                @Override
                public void querySuccessful(TableRows result, long extraTime)
                {
                    try
                    {
                        // The statement that was executed is passed on, so edits made while it
                        // ran do not change what the result screen shows.
                        Intent intent = QueryResultActivity.getIntent
                        (
                            getContext(),
                            sql,
                            result,
                            extraTime
                        );

                        startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // This catches a failure to build the intent or start the activity, and
                        // shows the exception message instead.
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public Context executionError(Exception e, String sql)
                {
                    // Returns the fragment's current context, which is null once the fragment is
                    // detached.
                    return getContext();
                }

                @Override
                public void executionSuccessful(int affectedRows)
                {
                    // affectedRows is not shown; the user sees only a generic success message.
                    Toast.makeText(getContext(), getString(R.string.Execution_successful), Toast.LENGTH_SHORT).show();
                }
            }
        ).setProgressDialog(this.progressDialog));
    }
}
