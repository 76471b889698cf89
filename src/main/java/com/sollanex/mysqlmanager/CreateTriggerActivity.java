/*
 * Creates a trigger on a remote database after checking the database id from the Intent. onCreate
 * loads the names of the base tables into the table spinner. Only after that does getTrigger run
 * for an existing trigger, so its table can be selected among them. createTrigger checks the name,
 * table and body, builds a single CREATE TRIGGER statement from the form and runs it through
 * CreateTriggerRunnable. The trigger reported back reaches the caller as JSON through Contract.
 */
package com.sollanex.mysqlmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.Nullable;

import com.sollanex.dialog.ProgressDialog;
import com.sollanex.helper.Intents;
import com.sollanex.mysqlmanager.classes.MySQLTable;
import com.sollanex.mysqlmanager.classes.MySQLTrigger;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.databinding.ActivityCreateTriggerBinding;
import com.sollanex.mysqlmanager.runnable.CreateTriggerRunnable;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Future;

/**
 * Form for a new trigger, or for the trigger named in {@link Input#triggerName}, which is loaded
 * first. Returns the trigger as the server holds it, see {@link Contract#parseResult(int, Intent)}.
 */
public class CreateTriggerActivity extends BaseActivity {
    private ActivityCreateTriggerBinding binding;

    private Input input;
    private RemoteDatabase database;
    /**
     * Created only when the table names arrive; getTrigger uses it to find the position of the
     * trigger's table.
     */
    private ArrayAdapter<String> tableAdapter;

    private ProgressDialog progressDialog;

    /**
     * Each background task is kept so onDestroy can cancel it; createTriggerFuture is also
     * cancelled when create is tapped again.
     */
    private Future<?> getTableNamesFuture;
    private Future<?> getTriggerFuture;
    private Future<?> createTriggerFuture;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCreateTriggerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        progressDialog = new ProgressDialog(this);
        binding.progressScreen.setInfoText(getString(R.string.Downloading_data));
        // createTrigger's null check on the table covers a tap made before the spinner has any
        // items.
        binding.create.setOnClickListener(v -> createTrigger());

        input = new Input(getIntent());
        database = RemoteDatabase.get(getApplicationContext(), input.databaseId);
        if (database == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.Database_not_found), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The table names come first, so that an edited trigger's table can be selected.
        getTableNamesFuture = executor.submit(QueryRunnable.getTableNames(database,
                new ArrayList<>(Collections.singletonList(MySQLTable.Type.BASE_TABLE)),
                new LoadListener<String[]>() {
                    @Override
                    public void querySuccessful(String[] tableNames, long rowsCount) {
                        // The list holds only the BASE_TABLE names asked for in the load, so views
                        // are not offered.
                        tableAdapter = new ArrayAdapter<>(CreateTriggerActivity.this, R.layout.spinner_item, tableNames);
                        binding.table.setAdapter(tableAdapter);
                        // A new trigger's form is shown at once, while an edited trigger's form
                        // waits for its data to load.
                        if (input.triggerName == null) {
                            binding.progressScreen.hide();
                        } else {
                            getTrigger();
                        }
                    }
                }));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (getTableNamesFuture != null) {
            getTableNamesFuture.cancel(true);
        }
        if (getTriggerFuture != null) {
            getTriggerFuture.cancel(true);
        }
        if (createTriggerFuture != null) {
            createTriggerFuture.cancel(true);
        }
    }

    private void getTrigger() {
        // Runs only after the table names are loaded, because its callback selects the trigger's
        // table in tableAdapter.
        getTriggerFuture = executor.submit(QueryRunnable.getTrigger(database, input.triggerName,
                new LoadListener<MySQLTrigger>() {
                    @Override
                    public void querySuccessful(MySQLTrigger trigger, long rowsCount) {
                        binding.name.setText(trigger.name);
                        binding.definer.setDefiner(trigger.definer);
                        binding.table.setSelection(tableAdapter.getPosition(trigger.eventObjectTable));
                        binding.timing.setSelectedTiming(trigger.actionTiming);
                        binding.event.setSelectedEventManipulation(trigger.eventManipulation);
                        // The progress screen is hidden only after the name, definer, table,
                        // timing, event and statement have all been set.
                        binding.definition.setStatement(trigger.actionStatement);
                        binding.progressScreen.hide();
                    }
                }));
    }

    private void createTrigger() {
        String name = binding.name.getText().toString().trim();
        // Null when the spinner has no items, which the check below reports as a missing table
        // name.
        String table = (String) binding.table.getSelectedItem();
        // The body is taken as written, without trimming; only an empty body is refused.
        String body = binding.definition.getStatement();
        if (name.length() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.Missing_name), Toast.LENGTH_SHORT).show();
            return;
        }
        if (table == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.Missing_table_name), Toast.LENGTH_SHORT).show();
            return;
        }
        if (body.length() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.Text_too_short), Toast.LENGTH_SHORT).show();
            return;
        }

        // CREATE [DEFINER=`user`@`host`] TRIGGER `name` BEFORE INSERT ON `table` FOR EACH ROW body
        String query = "CREATE "
                + (binding.definer.hasDefiner() ? "DEFINER=" + binding.definer.getDefiner() + " " : "")
                + "TRIGGER `" + name.replace("`", "``") + "` "
                + binding.timing.getSelectedTiming().name() + " "
                + binding.event.getSelectedEventManipulation().name()
                + " ON `" + table.replace("`", "``") + "` FOR EACH ROW " + body;

        if (createTriggerFuture != null) {
            createTriggerFuture.cancel(true);
        }
        // The statement carries DEFINER only when the widget has one, with its text inserted as
        // returned, and writes timing and event as their enum names; the runnable also receives
        // the plain name.
        createTriggerFuture = executor.submit(new CreateTriggerRunnable(database, name, query, new CreateTriggerRunnable.OnTriggerCreatedListener() {
            @Override
            public void triggerCreated(MySQLTrigger trigger) {
                progressDialog.dismiss();
                // The same statement is sent for a new trigger and for an edited one; only the
                // message differs, chosen by whether a trigger name was given.
                Toast.makeText(getApplicationContext(), getString(input.triggerName == null ? R.string.Successfully_created : R.string.Successfully_updated), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, Contract.getResultIntent(getApplicationContext(), trigger));
                finish();
            }

            @Override
            public Context executionError(Exception e, String query) {
                progressDialog.dismiss();
                // After an error the dialog closes and the form stays open for another attempt.
                return CreateTriggerActivity.this;
            }
        }));
        progressDialog.show(R.string.Processing_request);
    }

    /**
     * A failed load shows its message and closes the form.
     */
    private abstract class LoadListener<T> implements QueryRunnable.ExecutionListener<T> {
        @Override
        public void executionSuccessful(int updatesCount) {
        }

        @Override
        public Context executionError(Exception e, String query) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
            // null is returned because the activity is already finishing.
            return null;
        }
    }

    /**
     * Starts this activity from an Input and turns its result into a MySQLTrigger, or into null.
     */
    public static class Contract extends ActivityResultContract<Input, MySQLTrigger> {
        @Override
        public Intent createIntent(Context context, Input input) {
            // A null input carries database 0, which no stored connection has: the activity
            // finishes at once.
            return (input == null ? new Input(0) : input).getIntent(context);
        }

        /**
         * The trigger travels as JSON and is rebuilt with MySQLTrigger(JSONObject). Null unless
         * the result is RESULT_OK with an intent.
         */
        @Override
        public MySQLTrigger parseResult(int resultCode, Intent intent) {
            if (resultCode != Activity.RESULT_OK || intent == null) {
                return null;
            }
            JSONObject json = Intents.getLongTextResult(intent, JSONObject.class);
            return json == null ? null : new MySQLTrigger(json);
        }

        public static Intent getResultIntent(Context context, MySQLTrigger trigger) {
            Intent intent = new Intent();
            Intents.setLongTextResult(context, intent, trigger.toJSON().toString());
            return intent;
        }
    }

    /**
     * Launch parameters, carried under the extras "databaseId" and "triggerName".
     */
    public static class Input {
        public int databaseId = 0;
        /**
         * Null for a new trigger; otherwise the trigger to edit.
         */
        public String triggerName = null;

        public Input(int databaseId) {
            this.databaseId = databaseId;
        }

        public Input(int databaseId, String triggerName) {
            this.databaseId = databaseId;
            this.triggerName = triggerName;
        }

        public Input(Intent intent) {
            this.databaseId = intent.getIntExtra("databaseId", 0);
            // A missing extra leaves triggerName null, the same as Input(int).
            this.triggerName = intent.getStringExtra("triggerName");
        }

        public Intent getIntent(Context context) {
            Intent i = new Intent(context, CreateTriggerActivity.class);
            i.putExtra("databaseId", this.databaseId);
            // A null name is stored as well and reads back as null.
            i.putExtra("triggerName", this.triggerName);
            return i;
        }
    }
}
