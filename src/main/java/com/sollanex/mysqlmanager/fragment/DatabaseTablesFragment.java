/*
 * Shows the base tables of one remote database in a swipe-to-refresh list. onCreate reads
 * "databaseId" from the arguments, loads the matching RemoteDatabase and registers the
 * create-table launcher. onCreateView inflates the binding and calls init, which builds the
 * adapter and the sort dialog and then starts the first load. Each refresh clears the adapter, and
 * getTables sends a query on a single-thread executor whose listener fills it. The adapter is the
 * one shared list, changed by query results, newly created tables, truncate and remove actions,
 * and sorting.
 */
package com.sollanex.mysqlmanager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sollanex.classes.ExecutorService;
import com.sollanex.mysqlmanager.CreateTableActivity;
import com.sollanex.mysqlmanager.DatabaseTableActivity;
import com.sollanex.mysqlmanager.MainActivity;
import com.sollanex.mysqlmanager.classes.DatabaseTablesOrderBy;
import com.sollanex.mysqlmanager.classes.MySQLTable;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.databinding.FragmentDatabaseTablesBinding;
import com.sollanex.mysqlmanager.dialog.DatabaseTableSettingsDialog;
import com.sollanex.mysqlmanager.dialog.TableTruncateRemoveDialog;
import com.sollanex.mysqlmanager.layout.DatabaseTableRow;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Future;

/**
 * This class is a {@link Fragment} subclass. Responsible for displaying a list of the base
 * tables ({@link MySQLTable}) of a database.
 */
public class DatabaseTablesFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Stays 0 until the arguments supply "databaseId". It is passed on to DatabaseTableActivity
     * and CreateTableActivity.Input.
     */
    public int databaseId = 0;
    /**
     * Starts as an empty RemoteDatabase. onCreate replaces it only when the arguments hold an id
     * and a context is available.
     */
    public RemoteDatabase database = new RemoteDatabase();

    private FragmentDatabaseTablesBinding binding;
    /**
     * Built in init. Its order-by spinner and ascending flag choose the comparator used when the
     * dialog is confirmed.
     */
    private DatabaseTableSettingsDialog settingsDialog;
    private Adapter adapter;

    /**
     * A single worker thread runs submitted loads one at a time, in the order they were submitted.
     */
    private final ExecutorService executor = ExecutorService.newSingleThreadExecutor();
    private ActivityResultLauncher<CreateTableActivity.Input> createTableLauncher;

    /**
     * Holds the most recent load, so that a new refresh or onDestroy can cancel it.
     */
    private Future<?> getTablesFuture;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();

        // Without the id, the default RemoteDatabase is kept rather than looking one up with id 0.
        if (bundle != null && bundle.containsKey("databaseId")) {
            databaseId = bundle.getInt("databaseId");
            if (getContext() != null) {
                database = RemoteDatabase.get(getContext(), databaseId);
            }
        }

        // Results must be registered here in onCreate, because the Activity Result API does not
        // allow registration once the fragment is started. A null result means no table was
        // created. A new table is appended at the end and is not re-sorted.
        createTableLauncher = registerForActivityResult(new CreateTableActivity.Contract(), new ActivityResultCallback<MySQLTable>() {
            @Override
            public void onActivityResult(MySQLTable table) {
                if (table != null) {
                    adapter.add(table);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs after the refresh listener is set. init ends by calling onRefresh, which needs
        // the binding.
        binding = FragmentDatabaseTablesBinding.inflate(inflater);
        binding.swipeRefreshLayout.setOnRefreshListener(this);
        init();

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the load if it is still running.
        if (getTablesFuture != null) {
            getTablesFuture.cancel(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map straight onto the adapter, because the list has no header rows.
        MySQLTable table = adapter.getItem(position);
        if (table != null) {
            // Opens the table screen using the database id and the table's name.
            startActivity(DatabaseTableActivity.getIntent(getContext(), databaseId, table.name));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true reports the long press as handled even when no dialog can be shown.
        if (getContext() == null) {
            return true;
        }

        MySQLTable databaseTable = adapter.getItem(position);
        if (databaseTable != null) {
            // The dialog carries out the truncate or remove. The listener then updates the local
            // list instead of reloading it from the server.
            new TableTruncateRemoveDialog(getContext(), database, databaseTable.name, new TableTruncateRemoveDialog.InteractionListener() {
                @Override
                public void tableRemoved(String tableName) {
                    adapter.remove(databaseTable);
                }

                @Override
                public void tableEmptied(String tableName) {
                    // Matches by name and does not stop at the first match, so every entry with
                    // that name is reset. Its update time is set to now, formatted with
                    // sdfISOFull, and its size and row count become 0. notifyDataSetChanged is
                    // needed because the fields change in place, and the adapter cannot detect
                    // that on its own.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        MySQLTable table = adapter.getItem(i);
                        if (table.name.equals(tableName)) {
                            table.updateTime = MainActivity.sdfISOFull.format(Calendar.getInstance().getTime());
                            table.dataLength = 0;
                            table.rows = 0;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void canceled() {
                }
            }).show();
        }
        return true;
    }

    @Override
    public void onRefresh() {
        // The list is cleared first, so the addAll in getTables does not duplicate the entries
        // already shown.
        adapter.clear();
        getTables();
    }

    private void init() {
        if (getContext() == null) {
            return;
        }

        // Created before the button and dialog listeners, because both of them read
        // settingsDialog.
        settingsDialog = new DatabaseTableSettingsDialog(getContext());

        binding.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createTableLauncher.launch(new CreateTableActivity.Input(databaseId));
            }
        });
        binding.settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingsDialog.show();
            }
        });

        // Resource 0 is safe here because getView builds each DatabaseTableRow itself and never
        // inflates a layout resource.
        adapter = new Adapter(getContext(), 0);
        binding.listView.setAdapter(adapter);
        binding.listView.setOnItemClickListener(this);
        binding.listView.setOnItemLongClickListener(this);

        // continued() sorts the current contents once. Tables added later by a refresh or a
        // creation keep the order they arrived in until the dialog is confirmed again. Each
        // comparator checks isOrderAscending on every comparison.
        settingsDialog.setInteractionListener(new DatabaseTableSettingsDialog.InteractionListener() {
            @Override
            public void continued() {
                if (settingsDialog.databaseTablesOrderBySpinner.getSelectedOrder() == DatabaseTablesOrderBy.NAME) {
                    adapter.sort(new Comparator<MySQLTable>() {
                        @Override
                        public int compare(MySQLTable table, MySQLTable t1) {
                            if (settingsDialog.isOrderAscending()) {
                                // String.compareTo orders by character code. For example,
                                // ascending gives "Users" before "accounts", because upper case
                                // sorts first.
                                return table.name.compareTo(t1.name);
                            } else {
                                return t1.name.compareTo(table.name);
                            }
                        }
                    });
                } else if (settingsDialog.databaseTablesOrderBySpinner.getSelectedOrder() == DatabaseTablesOrderBy.ROW_COUNT) {
                    adapter.sort(new Comparator<MySQLTable>() {
                        @Override
                        public int compare(MySQLTable table, MySQLTable t1) {
                            if (settingsDialog.isOrderAscending()) {
                                // For example, tables with 5 and 12 rows give 5 - 12 = -7 when
                                // ascending, so the 5-row table comes first.
                                return table.rows - t1.rows;
                            } else {
                                return t1.rows - table.rows;
                            }
                        }
                    });
                } else if (settingsDialog.databaseTablesOrderBySpinner.getSelectedOrder() == DatabaseTablesOrderBy.SIZE) {
                    adapter.sort(new Comparator<MySQLTable>() {
                        @Override
                        public int compare(MySQLTable table, MySQLTable t1) {
                            if (settingsDialog.isOrderAscending()) {
                                // dataLength is a long, so Long.compare is used rather than
                                // subtraction.
                                return Long.compare(table.dataLength, t1.dataLength);
                            } else {
                                return Long.compare(t1.dataLength, table.dataLength);
                            }
                        }
                    });
                } else if (settingsDialog.databaseTablesOrderBySpinner.getSelectedOrder() == DatabaseTablesOrderBy.DATE_LAST_UPDATE) {
                    adapter.sort(new Comparator<MySQLTable>() {
                        @Override
                        public int compare(MySQLTable table, MySQLTable t1) {
                            if (settingsDialog.isOrderAscending()) {
                                // Dates are ordered by compareTo on the values returned by
                                // getDateUpdateSafe.
                                return table.getDateUpdateSafe().compareTo(t1.getDateUpdateSafe());
                            } else {
                                return t1.getDateUpdateSafe().compareTo(table.getDateUpdateSafe());
                            }
                        }
                    });
                }
            }

            @Override
            public void canceled() {

            }
        });

        // The first load is started last, once the adapter and all listeners exist.
        onRefresh();
    }

    /**
     * Gets a list of base tables for specified database.
     */
    private void getTables() {
        // The spinner stays on until one of the listener's callbacks turns it off.
        binding.swipeRefreshLayout.setRefreshing(true);

        // Only BASE_TABLE is requested, so other table types are left out of this list.
        ArrayList<MySQLTable.Type> tableTypes = new ArrayList<>();
        tableTypes.add(MySQLTable.Type.BASE_TABLE);

        // Any earlier load is cancelled before a new one is submitted.
        if (getTablesFuture != null) {
            getTablesFuture.cancel(true);
        }

        // The cast selects submit(Runnable), so the Future carries no value. It is used only to
        // cancel the load.
        getTablesFuture = executor.submit((Runnable) QueryRunnable.getTables(database, tableTypes, new QueryRunnable.ExecutionListener<MySQLTable[]>() {
            @Override
            public void querySuccessful(MySQLTable[] tables, long insertId) {
                binding.swipeRefreshLayout.setRefreshing(false);
                // Adds the tables after the list that onRefresh cleared.
                adapter.addAll(tables);
            }

            @Override
            public Context executionError(Exception result, String query) {
                binding.swipeRefreshLayout.setRefreshing(false);
                // The exception's message is shown briefly, and the list stays as it was.
                Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                return null;
            }

            @Override
            public void executionSuccessful(int executionCode) {
            }
        }));
    }

    /**
     * Adapter class for adapter containing database tables.
     */
    public static class Adapter extends ArrayAdapter<MySQLTable> {
        public Adapter(@NonNull Context context, int resource) {
            super(context, resource);
        }

        public Adapter(@NonNull Context context, int resource, @NonNull MySQLTable[] objects) {
            super(context, resource, objects);
        }

        public Adapter(@NonNull Context context, int resource, @NonNull List<MySQLTable> objects) {
            super(context, resource, objects);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
            // A recycled row passed in as view is reused. A new DatabaseTableRow, filling the
            // list's width, is created only when none is given.
            MySQLTable databaseTable = getItem(position);

            if (view == null) {
                view = new DatabaseTableRow(getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            DatabaseTableRow tableRow = (DatabaseTableRow) view;
            if (databaseTable != null) {
                tableRow.setTable(databaseTable);
            }
            return view;
        }
    }
}
