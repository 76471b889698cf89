/*
 * Shows the triggers of one remote database in a swipe-to-refresh list. Triggers are created and
 * edited in CreateTriggerActivity. Both the add button and the edit actions use one launcher, and
 * its result is merged into the adapter by name. A tap opens TriggerDialog and a long press opens
 * TriggerOptionsDialog. Both can remove or edit a trigger, and removal updates the list locally.
 * As with the other lists, init builds the adapter and starts the first load, and getTriggers
 * cancels any previous load before it sends a new query on a single-thread executor.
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
import com.sollanex.mysqlmanager.CreateTriggerActivity;
import com.sollanex.mysqlmanager.classes.MySQLTrigger;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.databinding.FragmentDatabaseTriggersBinding;
import com.sollanex.mysqlmanager.dialog.TriggerDialog;
import com.sollanex.mysqlmanager.dialog.TriggerOptionsDialog;
import com.sollanex.mysqlmanager.layout.DatabaseTriggerRow;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import java.util.List;
import java.util.concurrent.Future;

/**
 * This class is a {@link Fragment} subclass. Responsible for displaying a list of the
 * triggers ({@link MySQLTrigger}) of a database.
 */
public class DatabaseTriggersFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Stays 0 unless the arguments supply "databaseId". It is used in each
     * CreateTriggerActivity.Input.
     */
    public int databaseId = 0;
    /**
     * Replaced in onCreate only when the arguments hold an id and a context is available.
     */
    public RemoteDatabase database = new RemoteDatabase();

    private FragmentDatabaseTriggersBinding binding;
    private Adapter adapter;

    /**
     * A single worker thread runs loads one at a time, in the order they were submitted.
     */
    private final ExecutorService executor = ExecutorService.newSingleThreadExecutor();
    private ActivityResultLauncher<CreateTriggerActivity.Input> createTriggerLauncher;

    /**
     * Holds the latest load, so that a refresh or onDestroy can cancel it.
     */
    private Future<?> getTriggersFuture;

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

        // Registered in onCreate, as the Activity Result API requires. The same launcher handles
        // creating a trigger (Input with the id only) and editing one (Input with the trigger
        // name). Its result goes through addTrigger, so an edited trigger replaces its old entry
        // instead of appearing twice.
        createTriggerLauncher = registerForActivityResult(new CreateTriggerActivity.Contract(), new ActivityResultCallback<MySQLTrigger>() {
            @Override
            public void onActivityResult(MySQLTrigger trigger) {
                if (trigger != null) {
                    addTrigger(trigger);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDatabaseTriggersBinding.inflate(inflater);
        binding.swipeRefreshLayout.setOnRefreshListener(this);
        init();

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending load is cancelled, so its answer does not reach a page that is gone.
        if (getTriggersFuture != null) {
            getTriggersFuture.cancel(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a context no dialog can be built, so the tap is ignored.
        if (getContext() == null) {
            return;
        }
        MySQLTrigger trigger = adapter.getItem(position);
        if (trigger != null) {
            // A tap opens TriggerDialog. A removal reported by the dialog is applied to the list
            // by name.
            new TriggerDialog(getContext(), database, trigger, new TriggerDialog.InteractionListener() {
                @Override
                public void triggerRemoved(MySQLTrigger trigger) {
                    removeTrigger(trigger.name);
                }

                @Override
                public void editTrigger(MySQLTrigger trigger) {
                    // Editing reuses the create screen, with the trigger's name passed as input.
                    createTriggerLauncher.launch(new CreateTriggerActivity.Input(databaseId, trigger.name));
                }

                @Override
                public void canceled() {
                }
            }).show();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (getContext() == null) {
            // Unlike the tap handler, this reports the long press as not handled when there is no
            // context.
            return false;
        }
        MySQLTrigger trigger = adapter.getItem(position);
        if (trigger != null) {
            // Gives the same remove and edit outcomes as the tap dialog, through
            // TriggerOptionsDialog.
            new TriggerOptionsDialog(getContext(), database, trigger, new TriggerOptionsDialog.InteractionListener() {
                @Override
                public void triggerRemoved(MySQLTrigger trigger) {
                    removeTrigger(trigger.name);
                }

                @Override
                public void editTrigger(MySQLTrigger trigger) {
                    createTriggerLauncher.launch(new CreateTriggerActivity.Input(databaseId, trigger.name));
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
        // Clearing first keeps getTriggers's addAll from duplicating entries.
        adapter.clear();
        getTriggers();
    }

    private void init() {
        if (getContext() == null) {
            return;
        }

        // Resource 0 is never inflated, because getView builds each DatabaseTriggerRow itself.
        adapter = new Adapter(getContext(), 0);
        binding.listView.setAdapter(adapter);
        binding.listView.setOnItemClickListener(this);
        binding.listView.setOnItemLongClickListener(this);

        binding.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createTriggerLauncher.launch(new CreateTriggerActivity.Input(databaseId));
            }
        });

        // The first load runs once the adapter and listeners are in place.
        onRefresh();
    }

    /**
     * Gets a list of triggers for specified database.
     */
    private void getTriggers() {
        binding.swipeRefreshLayout.setRefreshing(true);
        if (getTriggersFuture != null) {
            getTriggersFuture.cancel(true);
        }

        // The cast selects submit(Runnable), so the Future is kept only for cancelling. null is
        // passed as the second argument of getTriggers.
        getTriggersFuture = executor.submit((Runnable) QueryRunnable.getTriggers(database, null, new QueryRunnable.ExecutionListener<MySQLTrigger[]>() {
            @Override
            public void querySuccessful(MySQLTrigger[] triggers, long insertId) {
                binding.swipeRefreshLayout.setRefreshing(false);
                // Adds the loaded triggers after the list that onRefresh cleared.
                adapter.addAll(triggers);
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
     * Adds a new trigger to {@link #adapter}. If trigger already exists, it updates the trigger.
     * @param newTrigger is the new trigger that will be added to {@link #adapter}
     */
    private void addTrigger(MySQLTrigger newTrigger) {
        // For example, with [a, b, c] and a new b, the old b is removed at index 1 and the new one
        // is inserted at 1, giving [a, b', c]. A name not in the list is appended. Removing before
        // inserting keeps one entry per name and keeps the entry's position.
        for (int i = 0; i < adapter.getCount(); i++) {
            MySQLTrigger trigger = adapter.getItem(i);
            if (trigger.name.equals(newTrigger.name)) {
                adapter.remove(trigger);
                adapter.insert(newTrigger, i);
                return;
            }
        }
        adapter.add(newTrigger);
    }

    /**
     * Removes specified trigger from {@link #adapter}.
     * @param triggerName is the name of the trigger we'd like to remove
     */
    private void removeTrigger(String triggerName) {
        // Removes only the first trigger with that name. If no name matches, the list is
        // unchanged.
        for (int i = 0; i < adapter.getCount(); i++) {
            MySQLTrigger trigger = adapter.getItem(i);
            if (trigger.name.equals(triggerName)) {
                adapter.remove(trigger);
                break;
            }
        }
    }

    /**
     * Adapter class for adapter containing database triggers.
     */
    private class Adapter extends ArrayAdapter<MySQLTrigger> {
        public Adapter(@NonNull Context context, int resource) {
            super(context, resource);
        }

        public Adapter(@NonNull Context context, int resource, @NonNull MySQLTrigger[] objects) {
            super(context, resource, objects);
        }

        public Adapter(@NonNull Context context, int resource, @NonNull List<MySQLTrigger> objects) {
            super(context, resource, objects);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
            // A recycled row is reused. A new DatabaseTriggerRow, filling the list's width, is
            // created only when none is given.
            MySQLTrigger trigger = getItem(position);

            if (view == null) {
                view = new DatabaseTriggerRow(getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            DatabaseTriggerRow tableRow = (DatabaseTriggerRow) view;
            if (trigger != null) {
                tableRow.setTrigger(trigger);
            }
            return view;
        }
    }
}
