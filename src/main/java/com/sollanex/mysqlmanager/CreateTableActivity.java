/*
 * Lets the user design a new table on a chosen remote database and create it. onCreate reads the
 * database id from the launching Intent and finishes if no stored database matches. Otherwise it
 * loads the server's engines and then its character sets and collations in the background before
 * it reveals the form. Columns live in the Adapter and are edited through
 * MySQLColumnCreateEditDialog, while engine, collation and comment come from
 * CreateTableOptionsDialog. createTable turns all of it into one CREATE TABLE statement and hands
 * it to CreateTableRunnable, and the table that comes back is returned to the caller as JSON
 * through Contract.
 */
package com.sollanex.mysqlmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollanex.dialog.ProgressDialog;
import com.sollanex.helper.Intents;
import com.sollanex.mysqlmanager.classes.DatabaseCharacterSetsCollations;
import com.sollanex.mysqlmanager.classes.MySQL;
import com.sollanex.mysqlmanager.classes.MySQLColumn;
import com.sollanex.mysqlmanager.classes.MySQLEngine;
import com.sollanex.mysqlmanager.classes.MySQLEngines;
import com.sollanex.mysqlmanager.classes.MySQLIndex;
import com.sollanex.mysqlmanager.classes.MySQLTable;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.databinding.ActivityCreateTableBinding;
import com.sollanex.mysqlmanager.dialog.CreateTableOptionsDialog;
import com.sollanex.mysqlmanager.dialog.MySQLColumnCreateEditDialog;
import com.sollanex.mysqlmanager.layout.MySQLCollationPicker;
import com.sollanex.mysqlmanager.layout.MySQLColumnRow;
import com.sollanex.mysqlmanager.runnable.CreateTableRunnable;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Future;

/**
 * <p>
 * <b>Activity Contract:</b> {@link Contract}<br>
 * <b>Input:</b> {@link Input}<br>
 * <b>Return value:</b> the created {@link MySQLTable}, see {@link Contract#parseResult(int, Intent)}
 * </p>
 */
public class CreateTableActivity extends BaseActivity {
   /**
    * Item id of the only menu entry added by onCreateOptionsMenu, matched again in
    * onOptionsItemSelected.
    */
   private static final int MENU_OPTIONS = 1;

   private ActivityCreateTableBinding binding;

   /**
    * Replaced in onCreate by the values read from the launching Intent; the default is never read
    * before then.
    */
   private Input input = new Input();
   /**
    * Looked up from input.databaseId; onCreate returns early when it is null, so every later use
    * has a database.
    */
   private RemoteDatabase database;

   /**
    * Starts as an empty instance and is swapped for the server's data once the second load
    * succeeds; a column dialog opened before then receives the empty instance.
    */
   private DatabaseCharacterSetsCollations characterSetsCollations = new DatabaseCharacterSetsCollations();
   /**
    * Created in onCreate and read by createTable for the engine, collation and comment, each of
    * which is optional.
    */
   private CreateTableOptionsDialog optionsDialog;
   private Adapter adapter;

   private ProgressDialog progressDialog;

   /**
    * Each submitted task is kept so onDestroy can cancel it; createTableFuture is also cancelled
    * when create is tapped again.
    */
   private Future<?> getEnginesFuture;
   private Future<?> getCharacterSetsCollationsFuture;
   private Future<?> createTableFuture;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.binding = ActivityCreateTableBinding.inflate(this.getLayoutInflater());
      this.setContentView(this.binding.getRoot());

      this.setSupportActionBar(this.binding.toolbar);
      if (this.getSupportActionBar() != null) {
         this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         this.getSupportActionBar().setDisplayShowHomeEnabled(true);
      }

      this.progressDialog = new ProgressDialog(this);
      this.optionsDialog = new CreateTableOptionsDialog(this);

      this.binding.progressScreen.setInfoText(this.getString(R.string.Downloading_data));

      this.adapter = new Adapter(this);
      this.binding.listView.setAdapter(this.adapter);
      this.binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // An existing column is opened with its position, so the edited definition goes back
            // into the same place.
            showColumnDialog(adapter.getItem(position), position);
         }
      });
      this.binding.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
         @Override
         public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A long press deletes the column at once, without confirmation.
            adapter.remove(adapter.getItem(position));
            return true;
         }
      });
      this.binding.addColumn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // A position equal to the count appends the new column after the last one.
            showColumnDialog(null, adapter.getCount());
         }
      });
      this.binding.createTable.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            createTable();
         }
      });

      // With no extra in the Intent the id is 0.
      this.input = new Input(this.getIntent());

      this.database = RemoteDatabase.get(this.getApplicationContext(), this.input.databaseId);
      if (this.database == null) {
         Toast.makeText(this.getApplicationContext(), this.getString(R.string
                 .Database_not_found), Toast.LENGTH_SHORT).show();
         this.finish();
         return;
      }

      // The engines, then the character sets and collations; the screen shows once both are in
      // the options dialog.
      this.getEnginesFuture = this.executor.submit(QueryRunnable.getEngines(this.database, new LoadListener<MySQLEngine[]>() {
         @Override
         public void querySuccessful(MySQLEngine[] result, long executionTime) {
            MySQLEngines engines = new MySQLEngines();
            engines.addAll(Arrays.asList(result));
            // The character set query is submitted only from this callback, so the two loads run
            // one after the other and the second is submitted only when the first succeeds.
            optionsDialog.getEngineSpinner().setEngines(engines);

            getCharacterSetsCollationsFuture = executor.submit(QueryRunnable.getCharacterSetsCollations(database, new LoadListener<DatabaseCharacterSetsCollations>() {
               @Override
               public void querySuccessful(DatabaseCharacterSetsCollations result, long executionTime) {
                  characterSetsCollations = result;
                  optionsDialog.getCollationPicker().setCharacterSetsCollations(result);
                  // The progress screen is hidden only here, after both loads have returned
                  // results.
                  binding.progressScreen.hide();
               }
            }));
         }
      }));
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Always shown in the action bar; it opens the table options dialog.
      menu.add(Menu.NONE, MENU_OPTIONS, Menu.NONE, R.string.Table_options)
              .setIcon(R.drawable.settings_ico)
              .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == MENU_OPTIONS) {
         this.optionsDialog.show();
         return true;
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   public boolean onSupportNavigateUp() {
      // The toolbar's up arrow behaves like the back button.
      this.onBackPressed();
      return true;
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();

      // cancel(true) interrupts a task that is still running; a future that was never submitted is
      // null and is skipped.
      if (this.getEnginesFuture != null) {
         this.getEnginesFuture.cancel(true);
      }
      if (this.getCharacterSetsCollationsFuture != null) {
         this.getCharacterSetsCollationsFuture.cancel(true);
      }
      if (this.createTableFuture != null) {
         this.createTableFuture.cancel(true);
      }
   }

   /**
    * Names of the listed columns, leaving out the one being edited.
    */
   private ArrayList<String> getColumnNames(MySQLColumn except) {
      ArrayList<String> names = new ArrayList<>();
      for (int i = 0; i < this.adapter.getCount(); i++) {
         // Compared by reference, so only the very object passed in is left out; for a new column
         // except is null and every name is kept.
         if (this.adapter.getItem(i) != except) {
            names.add(this.adapter.getItem(i).name.trim());
         }
      }
      return names;
   }

   /**
    * The column dialog for a new column (column null, added at position) or for the listed column
    * at position.
    */
   private void showColumnDialog(@Nullable MySQLColumn column, int position) {
      // The dialog receives the current collations and the other columns' names along with the
      // column to edit.
      new MySQLColumnCreateEditDialog(this, this.characterSetsCollations, this.getColumnNames(column), column)
              .setInteractionListener(new MySQLColumnCreateEditDialog.InteractionListener() {
                 @Override
                 public void canceled() {
                 }

                 @Override
                 public void continued(MySQLColumn definition) {
                    // Editing removes the old object first, so inserting at the same position puts
                    // the new definition exactly where the old one was; for a new column the
                    // position is the count and the definition is appended.
                    if (column != null) {
                       adapter.remove(column);
                    }
                    adapter.insert(definition, position);
                 }
              }).show();
   }

   private void createTable() {
      // Surrounding whitespace is dropped before the emptiness check and before the name goes into
      // the statement.
      String name = this.binding.name.getText().toString().trim();
      if (name.length() == 0) {
         Toast.makeText(this.getApplicationContext(), this.getString(R.string.Missing_table_name), Toast.LENGTH_SHORT).show();
         return;
      }
      if (this.adapter.getCount() == 0) {
         Toast.makeText(this.getApplicationContext(), this.getString(R.string.Missing_input_data), Toast.LENGTH_SHORT).show();
         return;
      }

      // Columns first, then the keys they ask for; the primary key columns form one key.
      StringBuilder columns = new StringBuilder();
      ArrayList<String> primary = new ArrayList<>();
      StringBuilder keys = new StringBuilder();
      for (int i = 0; i < this.adapter.getCount(); i++) {
         MySQLColumn column = this.adapter.getItem(i);
         // Backticks inside a name are doubled so it stays one quoted identifier, e.g. a`b becomes
         // `a``b`.
         String columnName = "`" + column.name.replace("`", "``") + "`";
         if (i > 0) {
            columns.append(",");
         }
         columns.append(column.getSQLStatement());
         // Only PRIMARY, UNIQUE and INDEX produce a key here; any other value adds nothing beyond
         // the column's own statement.
         if (column.getWhichIndex() == MySQLIndex.Which.PRIMARY) {
            primary.add(columnName);
         } else if (column.getWhichIndex() == MySQLIndex.Which.UNIQUE) {
            keys.append(", UNIQUE (").append(columnName).append(")");
         } else if (column.getWhichIndex() == MySQLIndex.Which.INDEX) {
            keys.append(", INDEX (").append(columnName).append(")");
         }
      }
      // Example: columns id (PRIMARY) and mail (UNIQUE) give "<id>,<mail>, PRIMARY KEY (`id`)" in
      // columns and ", UNIQUE (`mail`)" in keys, so the statement ends "..., PRIMARY KEY (`id`),
      // UNIQUE (`mail`))".
      if (!primary.isEmpty()) {
         columns.append(", PRIMARY KEY (").append(String.join(",", primary)).append(")");
      }

      String sql = "CREATE TABLE `" + name.replace("`", "``") + "` (" + columns + keys + ")";
      // Engine and collation names are appended unquoted, as they are given; each clause is left
      // out when the options dialog has nothing selected.
      MySQLEngine engine = this.optionsDialog.getEngine();
      if (engine != null) {
         sql += " ENGINE=" + engine.name;
      }
      MySQLCollationPicker.Collation collation = this.optionsDialog.getCollation();
      if (collation != null) {
         sql += " COLLATE " + collation.name;
      }
      if (this.optionsDialog.getComment().length() > 0) {
         // The comment goes through MySQL.getQueryValue instead of being appended as raw text.
         sql += " COMMENT " + MySQL.getQueryValue(null, this.optionsDialog.getComment());
      }

      // A create that is still running is cancelled, so only the latest statement's result is
      // handled.
      if (this.createTableFuture != null) {
         this.createTableFuture.cancel(true);
      }
      // The runnable receives the plain name along with the statement and calls back with the
      // created table or with an error.
      this.createTableFuture = this.executor.submit(new CreateTableRunnable(this.database, name, sql, new CreateTableRunnable.OnTableCreatedListener() {
         @Override
         public void tableCreated(MySQLTable table) {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), getString(R.string.Successfully_created), Toast.LENGTH_SHORT).show();
            // Null when the new table was not found again; the list then gets nothing.
            if (table != null) {
               setResult(RESULT_OK, Contract.getResultIntent(getApplicationContext(), table));
            }
            finish();
         }

         @Override
         public Context executionError(Exception e, String query) {
            progressDialog.dismiss();
            // The dialog is dismissed and this activity is handed back as the Context; the form
            // stays open so it can be changed and sent again.
            return CreateTableActivity.this;
         }
      }));
      this.progressDialog.show(R.string.Processing_request);
   }

   /**
    * A failed load shows the error and closes the screen.
    */
   private abstract class LoadListener<T> implements QueryRunnable.ExecutionListener<T> {
      /**
       * Loads report their results through querySuccessful only, so this callback has nothing to
       * do.
       */
      @Override
      public void executionSuccessful(int id) {
         // Nothing
      }

      @Override
      public Context executionError(Exception e, String msg) {
         // No Context is handed back, since the activity is already finishing.
         Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
         finish();
         return null;
      }
   }

   /**
    * The columns being designed, one MySQLColumnRow each.
    */
   public static class Adapter extends ArrayAdapter<MySQLColumn> {
      public Adapter(@NonNull Context context) {
         // Resource 0 is never inflated, because getView builds each row itself.
         super(context, 0);
      }

      @NonNull
      @Override
      public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
         if (view == null) {
            // A recycled view is reused as it is, since it is a MySQLColumnRow from an earlier
            // call; only missing rows are created.
            view = new MySQLColumnRow(this.getContext());
         }
         ((MySQLColumnRow) view).setDefinition(this.getItem(position));
         return view;
      }
   }

   /**
    * Starts this activity from an Input and turns its result back into a MySQLTable, or into null.
    */
   public static class Contract extends ActivityResultContract<Input, MySQLTable> {
      @Override
      public Intent createIntent(Context context, Input input) {
         // A null input falls back to an empty Input, whose database 0 makes the activity finish
         // at once.
         return (input == null ? new Input() : input).getIntent(context);
      }

      /**
       * The table travels as JSON, since Intents converts a text only through a String
       * constructor and MySQLTable has none.
       */
      @Override
      public MySQLTable parseResult(int resultCode, Intent intent) {
         // Leaving by back, or a create whose table came back null, finishes without setResult, so
         // the result is RESULT_CANCELED and the caller gets null.
         if (resultCode != Activity.RESULT_OK || intent == null) {
            return null;
         }
         JSONObject json = Intents.getLongTextResult(intent, JSONObject.class);
         return json == null ? null : new MySQLTable(json);
      }

      /**
       * Called from tableCreated with a non-null table; the JSON text is stored through
       * Intents.setLongTextResult and read back by parseResult.
       */
      public static Intent getResultIntent(Context context, MySQLTable table) {
         Intent intent = new Intent();
         Intents.setLongTextResult(context, intent, table.toJSON().toString());
         return intent;
      }
   }

   /**
    * Launch parameters, carried in the Intent under the key "databaseId".
    */
   public static class Input {
      public int databaseId = 0;

      public Input() {
         // Nothing
      }

      public Input(int databaseId) {
         this.databaseId = databaseId;
      }

      public Input(Intent intent) {
         // A missing extra gives 0, the same value the no-argument constructor leaves.
         this.databaseId = intent.getIntExtra("databaseId", 0);
      }

      public Intent getIntent(Context context) {
         Intent i = new Intent(context, CreateTableActivity.class);
         i.putExtra("databaseId", this.databaseId);
         return i;
      }
   }
}
