/*
 * Lists the scheduled events of one remote database in a paged ListView, fetching pages of up to
 * `limit` rows through `QueryRunnable.getEvents` on a single-thread executor. `onCreate` resolves
 * the database from the `databaseId` argument and registers the create/edit launcher.
 * `onCreateView` inflates the binding and calls `init`, which wires up the list and starts the
 * first load through `onRefresh`. More pages are requested when the list nears its end or does not
 * yet fill its height, and `getEventsFuture` keeps at most one request in flight. Events returned
 * by the create activity or removed in the dialogs are merged into the adapter by name instead of
 * reloading everything.
 */
package com.sollanex.mysqlmanager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.sollanex.helper.ListViews;
import com.sollanex.mysqlmanager.CreateEventActivity;
import com.sollanex.mysqlmanager.classes.MySQLEvent;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.databinding.FragmentDatabaseEventsBinding;
import com.sollanex.mysqlmanager.dialog.EventDialog;
import com.sollanex.mysqlmanager.dialog.EventOptionsDialog;
import com.sollanex.mysqlmanager.layout.DatabaseEventRow;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import java.util.List;
import java.util.concurrent.Future;

public class DatabaseEventsFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener {
    public int databaseId = 0;
    /**
     * Stays a blank `RemoteDatabase` unless the arguments carry `databaseId` and a context is
     * available in `onCreate`.
     */
    public RemoteDatabase database = new RemoteDatabase();

    private Adapter adapter;
    /**
     * Non-null while a page request is pending; `getNextEvents` uses it to refuse overlapping
     * requests, and both query callbacks reset it to null.
     */
    private Future<?> getEventsFuture;
    private Future<?> getEventFuture;
    /**
     * Page size, and also the end-of-data test: a page with fewer rows than this means the last
     * page was reached.
     */
    private int limit = 20;
    /**
     * Set once a short page arrives and then blocks all paging until `onRefresh` resets it.
     */
    private boolean allLoaded = false;
    private FragmentDatabaseEventsBinding binding;
    private ActivityResultLauncher<CreateEventActivity.Input> createEventLauncher;
    /**
     * A single thread, so submitted queries run one after another.
     */
    private ExecutorService executor = ExecutorService.newSingleThreadExecutor();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null && bundle.containsKey("databaseId")){
            databaseId = bundle.getInt("databaseId");
            if(getContext() != null)
                database = RemoteDatabase.get(getContext(), databaseId);
        }
        // Registered in `onCreate` because the Activity Result API needs the launcher before the
        // fragment starts. The result is the created or edited event, or null, and a non-null
        // event is merged by `addEvent` without a reload.
        createEventLauncher = registerForActivityResult(new CreateEventActivity.Contract(), new ActivityResultCallback<MySQLEvent>() {
            @Override
            public void onActivityResult(MySQLEvent event) {
                if(event != null)
                    addEvent(event);
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is rebuilt for each new view, and `init` then builds a fresh adapter for it.
        this.binding = FragmentDatabaseEventsBinding.inflate(inflater);
        this.binding.swipeRefreshLayout.setOnRefreshListener(this);
        init();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending page is cancelled, so its answer does not reach a page that is gone. The
        // future is cleared too, or a new view of this fragment could never load again.
        if(getEventsFuture != null) {
            getEventsFuture.cancel(true);
            getEventsFuture = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(getContext() == null)
            return;
        MySQLEvent event = adapter.getItem(position);
        if(event != null){
            new EventDialog(getContext(), database, event, new EventDialog.InteractionListener() {
                @Override
                public void eventRemoved(MySQLEvent event) {
                    removeEvent(event.name);
                }
                @Override
                public void editEvent(MySQLEvent event) {
                    createEventLauncher.launch(new CreateEventActivity.Input(databaseId, event.name));
                }

                @Override
                public void canceled() {

                }
            }).show();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if(getContext() == null)
            return false;
        MySQLEvent event = adapter.getItem(position);
        if(event != null){
            new EventOptionsDialog(getContext(), database, event, new EventOptionsDialog.InteractionListener() {
                @Override
                public void eventRemoved(MySQLEvent event) {
                    removeEvent(event.name);
                }

                @Override
                public void editEvent(MySQLEvent event) {
                    createEventLauncher.launch(new CreateEventActivity.Input(databaseId, event.name));
                }

                @Override
                public void canceled() {

                }
            }).show();
        }
        // Returning true consumes the long press, so `onItemClick` is not also run for the same
        // touch.
        return true;
    }

    @Override
    public void onRefresh() {
        // `getNextEvents` uses `adapter.getCount()` as the offset, so resetting the flag and
        // clearing the list makes the next request start again from row 0.
        allLoaded = false;
        adapter.clear();
        getNextEvents();
    }

    private void init(){
        if(getContext() == null)
            return;
        adapter = new Adapter(getContext(), 0);
        binding.listView.setAdapter(adapter);
        binding.listView.setOnItemClickListener(this);
        binding.listView.setOnItemLongClickListener(this);
        binding.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {}

            @Override
            public void onScroll(AbsListView absListView, int firstVisItem, int visibleItemCount, int totalItemCount) {
                // Loads when five or fewer rows lie below the visible ones. For example, with 40
                // rows, first visible 20 and 15 visible, 40 − 20 − 15 = 5 triggers a fetch.
                if (totalItemCount - firstVisItem - visibleItemCount <= 5)
                    getNextEvents();
            }
        });
        binding.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createEventLauncher.launch(new CreateEventActivity.Input(databaseId));
            }
        });
        // Starts the first page load for the new view.
        onRefresh();
    }

    private void getNextEvents(){
        if(allLoaded)
            return;
        // The spinner is switched on before the in-flight check, so a call made while a page is
        // pending still shows it, and that page's callback turns it off.
        binding.swipeRefreshLayout.setRefreshing(true);
        if(getEventsFuture != null)
            return;
        // The offset is the number of rows already shown. With 40 loaded and a limit of 20, this
        // asks for rows 40 to 59.
        getEventsFuture = executor.submit(QueryRunnable.getEvents(database, adapter.getCount(), this.limit, new QueryRunnable.ExecutionListener<MySQLEvent[]>() {
            @Override
            public void querySuccessful(MySQLEvent[] events, long queryTimeMS) {
                getEventsFuture = null;
                binding.swipeRefreshLayout.setRefreshing(false);
                adapter.addAll(events);
                // With a limit of 20, a full page of 20 leaves paging open, while a page of 7
                // marks the end.
                allLoaded = events.length < limit;
                // Posted so it runs after the list has laid out the new rows. If their total
                // height is still no taller than the list and more may exist, the next page is
                // fetched at once, because a list that fills less than the screen has nothing to
                // scroll.
                binding.listView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!allLoaded && ListViews.getContentHeight(binding.listView) <= binding.listView.getHeight())
                            getNextEvents();
                    }
                });
            }

            @Override
            public void executionSuccessful(int rowsAffected) {}

            @Override
            public Context executionError(Exception e, String sql) {
                getEventsFuture = null;
                binding.swipeRefreshLayout.setRefreshing(false);
                // Shows the error text; the future is already cleared, so scrolling or pulling to
                // refresh can try again.
                Toast.makeText( getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                return null;
            }
        }));
    }

    private void addEvent(MySQLEvent newEvent){
        // Matches by name only. A match is replaced at the same index, so an edited event keeps
        // its place; otherwise the event is appended at the end.
        for(int i = 0; i < adapter.getCount(); i++){
            MySQLEvent event = adapter.getItem(i);
            if(event.name.equals(newEvent.name)){
                adapter.remove(event);
                adapter.insert(newEvent, i);
                return;
            }
        }
        adapter.add(newEvent);
    }

    private void removeEvent(String eventName){
        // Removes only the first row with that name; an unknown name leaves the list unchanged.
        for(int i = 0; i < adapter.getCount(); i++){
            MySQLEvent removeEvent = adapter.getItem(i);
            if(removeEvent.name.equals(eventName)){
                adapter.remove(removeEvent);
                break;
            }
        }
    }

    /**
     * Passed resource 0 because `getView` builds its rows in code and never inflates a layout
     * resource.
     */
    private class Adapter extends ArrayAdapter<MySQLEvent> {
        public Adapter(@NonNull Context context, int resource) {
            super(context, resource);
        }

        public Adapter(@NonNull Context context, int resource, @NonNull MySQLEvent[] objects) {
            super(context, resource, objects);
        }

        public Adapter(@NonNull Context context, int resource, @NonNull List<MySQLEvent> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            MySQLEvent event = getItem(position);
            // A new row is created only when nothing is recycled. Recycled views come from this
            // adapter, which creates only `DatabaseEventRow`, so the cast below holds.
            if (convertView == null) {
                convertView = new DatabaseEventRow(getContext());
                convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            DatabaseEventRow layout = (DatabaseEventRow) convertView;
            if(event != null)
                layout.setEvent(event);
            return convertView;
        }
    }
}
