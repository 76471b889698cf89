/*
 * Shows the views of one remote database in a swipe-to-refresh list. A tap opens
 * DatabaseTableActivity with the view's name. A long press opens ViewOptionsDialog, which can
 * remove the view or send it to CreateViewActivity for an update. The create and update results
 * share one launcher and are merged into the adapter by name through addView, while removeView
 * drops entries by name. init builds the adapter and starts the first load. getViews cancels any
 * pending load before it queries again on a single-thread executor.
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
import com.sollanex.mysqlmanager.CreateViewActivity;
import com.sollanex.mysqlmanager.DatabaseTableActivity;
import com.sollanex.mysqlmanager.classes.MySQLView;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.databinding.FragmentDatabaseViewsBinding;
import com.sollanex.mysqlmanager.dialog.ViewOptionsDialog;
import com.sollanex.mysqlmanager.layout.DatabaseViewRow;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import java.util.List;
import java.util.concurrent.Future;

/**
 * This class is a {@link Fragment} subclass. Responsible for displaying a list of the
 * views ({@link MySQLView}) of a database.
 */
public class DatabaseViewsFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Stays 0 unless the arguments supply "databaseId". It is used when opening or creating a
     * view.
     */
    public int databaseId = 0;
    /**
     * Replaced in onCreate only when the arguments hold an id and a context is available.
     */
    public RemoteDatabase database = new RemoteDatabase();

    private FragmentDatabaseViewsBinding binding;
    private Adapter adapter;

    /**
     * A single worker thread runs loads one at a time, in the order they were submitted.
     */
    private ExecutorService executor = ExecutorService.newSingleThreadExecutor();
    private ActivityResultLauncher<CreateViewActivity.Input> createViewLauncher;

    /**
     * Holds the latest load, so that a refresh or onDestroy can cancel it.
     */
    private Future<?> getViewsFuture;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();

        if (bundle != null && bundle.containsKey("databaseId")) {
            this.databaseId = bundle.getInt("databaseId");
            if (getContext() != null) {
                this.database = RemoteDatabase.get(getContext(), databaseId);
            }
        }

        // Registered in onCreate, as the Activity Result API requires. Its results from both
        // creation and updates pass through addView, so an updated view replaces its old entry by
        // name.
        createViewLauncher = registerForActivityResult(new CreateViewActivity.Contract(), new ActivityResultCallback<MySQLView>() {
            @Override
            public void onActivityResult(MySQLView view) {
                if (view != null) {
                    addView(view);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDatabaseViewsBinding.inflate(inflater);
        binding.swipeRefreshLayout.setOnRefreshListener(this);
        init();

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending load is cancelled, so its answer does not reach a page that is gone.
        if (getViewsFuture != null) {
            getViewsFuture.cancel(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a context no intent can be built, so the tap is ignored.
        if (getContext() == null) {
            return;
        }
        MySQLView tableView = adapter.getItem(position);
        if (tableView != null) {
            // Views are opened on the same screen as tables, identified by database id and name.
            startActivity(DatabaseTableActivity.getIntent(getContext(), databaseId, tableView.name));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true reports the long press as handled even when no dialog can be shown.
        if (getContext() == null) {
            return true;
        }

        MySQLView tableView = adapter.getItem(position);
        if (tableView != null) {
            new ViewOptionsDialog(getContext(), database, tableView, new ViewOptionsDialog.InteractionListener() {
                @Override
                public void viewRemoved(MySQLView view) {
                    removeView(view);
                }

                @Override
                public void updateView(MySQLView view) {
                    // An update reopens the create screen with the view's name as input.
                    createViewLauncher.launch(new CreateViewActivity.Input(databaseId, view.name));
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
        // Clearing first keeps getViews's addAll from duplicating entries.
        adapter.clear();
        getViews();
    }

    private void init() {
        if (getContext() == null) {
            return;
        }

        // Resource 0 is never inflated, because getView builds each DatabaseViewRow itself.
        adapter = new Adapter(getContext(), 0);
        binding.listView.setAdapter(adapter);
        binding.listView.setOnItemClickListener(this);
        binding.listView.setOnItemLongClickListener(this);

        binding.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createViewLauncher.launch(new CreateViewActivity.Input(databaseId));
            }
        });

        // The first load runs once the adapter and listeners exist.
        onRefresh();
    }

    /**
     * Replaces a view that has the same name in place. For example, with [v1, v2] and a new v2,
     * the result is [v1, v2'] with the entry kept at index 1. An unknown name is appended at the
     * end.
     */
    private void addView(MySQLView newView) {
        for (int i = 0; i < adapter.getCount(); i++) {
            MySQLView view = adapter.getItem(i);
            if (view.name.equals(newView.name)) {
                adapter.remove(view);
                adapter.insert(newView, i);
                return;
            }
        }
        adapter.add(newView);
    }

    /**
     * Matches by name rather than by object, so a view instance coming back from the dialog still
     * removes the listed entry. Only the first match is removed.
     */
    private void removeView(MySQLView viewToRemove) {
        for (int i = 0; i < adapter.getCount(); i++) {
            MySQLView view = adapter.getItem(i);
            if (view.name.equals(viewToRemove.name)) {
                adapter.remove(view);
                break;
            }
        }
    }

    /**
     * Gets a list of views for specified database.
     */
    private void getViews() {
        binding.swipeRefreshLayout.setRefreshing(true);
        if (getViewsFuture != null) {
            getViewsFuture.cancel(true);
        }

        // The cast selects submit(Runnable), so the Future is kept only for cancelling.
        getViewsFuture = executor.submit((Runnable) QueryRunnable.getViews(database, new QueryRunnable.ExecutionListener<MySQLView[]>() {
            @Override
            public void querySuccessful(MySQLView[] views, long insertId) {
                binding.swipeRefreshLayout.setRefreshing(false);
                // Adds the loaded views after the list that onRefresh cleared.
                adapter.addAll(views);
            }

            @Override
            public Context executionError(Exception result, String query) {
                binding.swipeRefreshLayout.setRefreshing(false);
                // The exception's message is shown briefly, and the list is left empty.
                Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                return null;
            }

            @Override
            public void executionSuccessful(int executionCode) {

            }
        }));
    }

    /**
     * Adapter class for adapter containing database views.
     */
    private class Adapter extends ArrayAdapter<MySQLView> {
        public Adapter(@NonNull Context context, int resource) {
            super(context, resource);
        }

        public Adapter(@NonNull Context context, int resource, @NonNull MySQLView[] objects) {
            super(context, resource, objects);
        }

        public Adapter(@NonNull Context context, int resource, @NonNull List<MySQLView> objects) {
            super(context, resource, objects);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
            // A recycled row is reused. A new DatabaseViewRow, filling the list's width, is
            // created only when none is given.
            MySQLView tableView = getItem(position);

            if (view == null) {
                view = new DatabaseViewRow(getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            DatabaseViewRow tableRow = (DatabaseViewRow) view;
            if (tableView != null) {
                tableRow.setView(tableView);
            }
            return view;
        }
    }
}
