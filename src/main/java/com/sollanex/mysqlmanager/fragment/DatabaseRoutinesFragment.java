/*
 * Lists the stored routines of one remote database, loading the whole list in one request through
 * `GetRoutinesRunnable` on a single-thread executor rather than in pages. `onCreate` resolves the
 * database from the `databaseId` argument and registers the create/edit launcher. `onCreateView`
 * inflates the binding, and `init` wires up the list and starts the first load. Pull-to-refresh
 * clears the adapter and reloads, cancelling any earlier request. Routines returned by the create
 * activity, or removed in the dialogs, are merged into the adapter by type and name.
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
import com.sollanex.mysqlmanager.CreateRoutineActivity;
import com.sollanex.mysqlmanager.classes.MySQLRoutine;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.databinding.FragmentDatabaseRoutinesBinding;
import com.sollanex.mysqlmanager.dialog.RoutineDialog;
import com.sollanex.mysqlmanager.dialog.RoutineOptionsDialog;
import com.sollanex.mysqlmanager.layout.DatabaseRoutineRow;
import com.sollanex.mysqlmanager.runnable.GetRoutinesRunnable;

import java.util.List;
import java.util.concurrent.Future;

public class DatabaseRoutinesFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener {
    public int databaseId = 0;
    /**
     * Stays a blank `RemoteDatabase` unless the arguments carry `databaseId` and a context exists
     * in `onCreate`.
     */
    public RemoteDatabase database = new RemoteDatabase();

    /**
     * One thread, so a new load waits behind any earlier task still running.
     */
    private final ExecutorService executor = ExecutorService.newSingleThreadExecutor();
    private Adapter adapter;
    private FragmentDatabaseRoutinesBinding binding;
    /**
     * The latest load; it is cancelled when a newer load starts or the fragment is destroyed.
     */
    private Future<?> getRoutinesFuture;
    private ActivityResultLauncher<CreateRoutineActivity.Input> createRoutineLauncher;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null && bundle.containsKey("databaseId")){
            databaseId = bundle.getInt("databaseId");
            if(getContext() != null)
                database = RemoteDatabase.get(getContext(), databaseId);
        }
        // Registered before the fragment starts, as the Activity Result API requires. A non-null
        // result is the created or edited routine and is merged by `addRoutine`.
        createRoutineLauncher = registerForActivityResult(new CreateRoutineActivity.Contract(), new ActivityResultCallback<MySQLRoutine>() {
            @Override
            public void onActivityResult(MySQLRoutine routine) {
                if(routine != null)
                    addRoutine(routine);
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = FragmentDatabaseRoutinesBinding.inflate(inflater);
        this.binding.swipeRefreshLayout.setOnRefreshListener(this);
        init();
        return binding.getRoot();
    }

    private void init(){
        if(getContext() == null)
            return;
        // Resource 0 is enough because the adapter's `getView` builds rows in code.
        adapter = new Adapter(getContext(), 0);
        binding.listView.setAdapter(adapter);
        binding.listView.setOnItemClickListener(this);
        binding.listView.setOnItemLongClickListener(this);
        binding.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createRoutineLauncher.launch(new CreateRoutineActivity.Input(databaseId));
            }
        });
        // Starts the first load for the new view.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending load is cancelled, so its answer does not reach a page that is gone.
        if(getRoutinesFuture != null)
            getRoutinesFuture.cancel(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MySQLRoutine routine = adapter.getItem(position);
        if(routine != null) {
            new RoutineDialog(getContext(), database, routine, new RoutineDialog.InteractionListener() {
                @Override
                public void routineRemoved(MySQLRoutine routine) {
                    // The type is passed along with the name, since MySQL lets a function and a
                    // procedure share a name.
                    removeRoutine(routine.type, routine.name);
                }

                @Override
                public void editRoutine(MySQLRoutine routine) {
                    // Type and name together identify which routine the activity edits.
                    createRoutineLauncher.launch(new CreateRoutineActivity.Input(databaseId, routine.type, routine.name));
                }

                @Override
                public void canceled() {

                }
            }).show();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        MySQLRoutine routine = adapter.getItem(position);
        if(routine != null) {
            new RoutineOptionsDialog(getContext(), database, routine, new RoutineOptionsDialog.InteractionListener() {
                @Override
                public void routineRemoved(MySQLRoutine routine) {
                    removeRoutine(routine.type, routine.name);
                }

                @Override
                public void editRoutine(MySQLRoutine routine) {
                    createRoutineLauncher.launch(new CreateRoutineActivity.Input(databaseId, routine.type, routine.name));
                }

                @Override
                public void canceled() {

                }
            }).show();
        }
        // True consumes the long press, so the plain click handler does not also run.
        return true;
    }

    @Override
    public void onRefresh() {
        // `routineReceived` appends with `addAll`, so without clearing first, every refresh would
        // list each routine twice.
        adapter.clear();
        getRoutines();
    }

    private void getRoutines(){
        binding.swipeRefreshLayout.setRefreshing(true);
        // Cancels the earlier load so that only the newest refresh fills the list; `cancel(true)`
        // also interrupts it if it is already running.
        if(getRoutinesFuture != null)
            getRoutinesFuture.cancel(true);
        getRoutinesFuture = executor.submit(new GetRoutinesRunnable(database, null, true, new GetRoutinesRunnable.OnRoutinesReceivedListener() {
            @Override
            public void routineReceived(MySQLRoutine[] routines) {
                // Stops the spinner and appends the whole result at once, since there is no paging
                // here.
                binding.swipeRefreshLayout.setRefreshing(false);
                adapter.addAll(routines);
            }

            @Override
            public Context executionError(Exception e, String sql) {
                binding.swipeRefreshLayout.setRefreshing(false);
                // Shows the error text and leaves the list empty until the next refresh.
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                return null;
            }
        }));
    }

    /**
     * Matches on type and name, so an existing entry of the same type with that name is replaced in
     * place. Otherwise the routine is appended.
     */
    private void addRoutine(MySQLRoutine newRoutine){
        // A match keeps its position: a routine found at index 3 is removed and the new one
        // inserted at index 3.
        for(int i = 0; i < adapter.getCount(); i++){
            MySQLRoutine routine = adapter.getItem(i);
            if(routine.type == newRoutine.type && routine.name.equals(newRoutine.name)){
                adapter.remove(routine);
                adapter.insert(newRoutine, i);
                return;
            }
        }
        adapter.add(newRoutine);
    }

    private void removeRoutine(MySQLRoutine.Type routineType, String routineName){
        for(int i = 0; i < adapter.getCount(); i++){
            MySQLRoutine removeRoutine = adapter.getItem(i);
            // Both type and name must match, and only the first match is removed; no match leaves
            // the list unchanged.
            if(removeRoutine.type == routineType && removeRoutine.name.equals(routineName)){
                adapter.remove(removeRoutine);
                break;
            }
        }
    }

    private class Adapter extends ArrayAdapter<MySQLRoutine> {
        public Adapter(@NonNull Context context, int resource) {
            super(context, resource);
        }

        public Adapter(@NonNull Context context, int resource, @NonNull MySQLRoutine[] objects) {
            super(context, resource, objects);
        }

        public Adapter(@NonNull Context context, int resource, @NonNull List<MySQLRoutine> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            MySQLRoutine routine = getItem(position);
            // A row is created only when nothing is recycled. This adapter creates only
            // `DatabaseRoutineRow`, so the cast below holds for recycled views.
            if (convertView == null) {
                convertView = new DatabaseRoutineRow(getContext());
                convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            DatabaseRoutineRow layout = (DatabaseRoutineRow) convertView;
            if(routine != null)
                layout.setRoutine(routine);
            return convertView;
        }
    }
}
