/*
 * Adds a column to a table of a remote MySQL database. onCreate reads the database id and table
 * name from the launching intent and closes if either is unusable. It then chains two background
 * queries on the shared executor: character sets and collations first, then the table's columns
 * once that succeeds. The column names fill the position picker, and init shows the form; the add
 * button validates the definition and submits an AddColumnRunnable, whose success returns the new
 * column to the caller through Contract. onDestroy cancels any of the three tasks still pending.
 */
package com.sollanex.mysqlmanager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.sollanex.dialog.ProgressDialog;
import com.sollanex.helper.Intents;
import com.sollanex.mysqlmanager.classes.DatabaseCharacterSetsCollations;
import com.sollanex.mysqlmanager.classes.MySQLColumn;
import com.sollanex.mysqlmanager.classes.MySQLColumns;
import com.sollanex.mysqlmanager.classes.MySQLDataType;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.databinding.ActivityAddColumnBinding;
import com.sollanex.mysqlmanager.layout.MySQLColumnDefinitionLayout;
import com.sollanex.mysqlmanager.runnable.AddColumnRunnable;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Future;

/**
 * <p>
 * <b>Activity Contract:</b> {@link Contract}<br>
 * <b>Action:</b> {@link #getIntent(Context, int, String)}<br>
 * <b>Input:</b> {@link Input}<br>
 * <b>Return value:</b> {@link Contract}, see {@link Contract#parseResult(int, Intent)}
 * </p>
 * <p><br><br>Input: <b>{@link Input}</b></p>
 */
public class AddColumnActivity extends BaseActivity {
   private ActivityAddColumnBinding binding;

   /**
    * Replaced in onCreate by the values read from the launching intent.
    */
   public Input input = new Input();
   public RemoteDatabase database;
   public MySQLColumns tableColumns;
   /**
    * Names of the table's existing columns, empty until the columns query succeeds; used by the
    * position picker and by both duplicate-name checks.
    */
   private ArrayList<String> columnNames = new ArrayList<>();

   /**
    * Set by the first query and passed to the definition layout in init; null before that.
    */
   private DatabaseCharacterSetsCollations characterSetsCollations;

   private ProgressDialog progressDialog;

   /**
    * These futures are kept so that a new submission can cancel the earlier task and onDestroy can
    * cancel whatever is still running.
    */
   private Future<?> getCharacterSetsCollationsFuture;
   private Future<?> addColumnFuture;
   private Future<?> getColumnsFuture;

   /**
    * Builds the launch intent through Input, which stores databaseId and tableName as extras.
    */
   public static Intent getIntent(Context context, int databaseId, String tableName) {
      return new Input(databaseId, tableName).getIntent(context);
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.binding = ActivityAddColumnBinding.inflate(this.getLayoutInflater());
      this.setContentView(this.binding.getRoot());

      this.setSupportActionBar(this.binding.toolbar);
      if (this.getSupportActionBar() != null) {
         this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         this.getSupportActionBar().setDisplayShowHomeEnabled(true);
      }

      // Created up front so that addColumn can show it while the request runs.
      this.progressDialog = new ProgressDialog(this);

      this.binding.progressScreen.setInfoText(this.getString(R.string.Downloading_data));

      this.binding.add.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            addColumn();
         }
      });

      // Get input data
      this.input = new Input(this.getIntent());

      // The subtitle is set before the table name is checked below, so it may be null at this
      // point.
      if (this.getSupportActionBar() != null) {
         this.getSupportActionBar().setSubtitle(this.input.tableName);
      }

      // Validate input data
      this.database = RemoteDatabase.get(this.getApplicationContext(),
              this.input.databaseId);
      // Without a resolved database nothing can be queried, so the screen closes with a short
      // message.
      if (this.database == null) {
         Toast.makeText(this.getApplicationContext(), this.getString(R.string
                 .Database_not_found), Toast.LENGTH_SHORT).show();
         this.finish();
         return;
      }
      // A null, empty or blank name, for example "   ", is rejected the same way.
      if (this.input.tableName == null || this.input.tableName.trim().length
              () == 0) {
         Toast.makeText(this.getApplicationContext(), this.getString(R.string
                 .Missing_input_data), Toast.LENGTH_SHORT).show();
         this.finish();
         return;
      }

      // Get remote database character sets and collations
      if (this.getCharacterSetsCollationsFuture != null) {
         this.getCharacterSetsCollationsFuture.cancel(true);
      }
      // The columns query is started only from inside this success callback, so
      // characterSetsCollations is already set by the time init runs.
      this.getCharacterSetsCollationsFuture = this.executor.submit(QueryRunnable
              .getCharacterSetsCollations(this.database,
                      new QueryRunnable.ExecutionListener<DatabaseCharacterSetsCollations>() {
                         @Override
                         public void querySuccessful(DatabaseCharacterSetsCollations result, long executionTime) {
                            characterSetsCollations = result;

                            // Then get columns
                            if (getColumnsFuture != null) {
                               getColumnsFuture.cancel(true);
                            }
                            getColumnsFuture = executor.submit(QueryRunnable
                                    .getColumns(database,
                                            input.tableName,
                                            new QueryRunnable.ExecutionListener<MySQLColumns>() {
                                               @Override
                                               public void querySuccessful(MySQLColumns result, long executionTime) {
                                                  tableColumns = result;
                                                  // Each existing column name is collected for the
                                                  // position picker and for the duplicate-name checks.
                                                  for (MySQLColumn column : tableColumns) {
                                                     columnNames.add(column.name);
                                                  }
                                                  binding.position.setColumnNames(columnNames);
                                                  // Posted so that it runs after the picker has taken
                                                  // the new names; by default the last adapter entry
                                                  // is selected.
                                                  binding.position.post(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                        binding.position.setSelection(binding.position.getAdapter().getCount() - 1);
                                                     }
                                                  });
                                                  init();
                                               }

                                               @Override
                                               public void executionSuccessful(int id) {
                                                  // Nothing
                                               }

                                               @Override
                                               public Context executionError(Exception e, String msg) {
                                                  // A failure of either query shows the exception
                                                  // message, closes the screen and returns null rather
                                                  // than a Context.
                                                  Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                  finish();
                                                  return null;
                                               }
                                            }));
                         }

                         @Override
                         public void executionSuccessful(int id) {
                            // Nothing
                         }

                         @Override
                         public Context executionError(Exception e, String msg) {
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                            return null;
                         }
                      }));
   }

   @Override
   public boolean onSupportNavigateUp() {
      // Up navigation behaves exactly like the back button.
      this.onBackPressed();
      return true;
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();

      // cancel(true) also interrupts a task that is already running, not only one still queued.
      if (this.getCharacterSetsCollationsFuture != null) {
         this.getCharacterSetsCollationsFuture.cancel(true);
      }
      if (this.addColumnFuture != null) {
         this.addColumnFuture.cancel(true);
      }
      if (this.getColumnsFuture != null) {
         this.getColumnsFuture.cancel(true);
      }
   }

   /**
    * Called only after both queries succeed, so the form appears with its character set data and
    * column list in place.
    */
   private void init() {
      // Show the screen
      this.binding.progressScreen.hide();

      // Set definition layout settings
      this.binding.columnDefinition.setCharacterSetsCollations(this.characterSetsCollations);

      // Intercept data changes on definition
      this.binding.columnDefinition.setInteractionListener(new MySQLColumnDefinitionLayout.InteractionListener() {
         @Override
         public void columnNameChanged(String newName) {
            // This is live feedback only: the name turns dark red when its trimmed text exactly
            // matches an existing column. addColumn repeats the check before sending anything.
            if (columnNames.contains(newName.trim())) {
               binding.columnDefinition.getNameEditText().setTextColor(ResourcesCompat.getColor(getResources(), R.color.redDark, getTheme()));
            } else {
               binding.columnDefinition.getNameEditText().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text, getTheme()));
            }
         }

         @Override
         public void dataTypeSelected(MySQLDataType newType) {
            // Nothing
         }
      });
   }

   /**
    * The checks run in order: empty name, missing data type, then duplicate name. The first one
    * that fails shows a toast, and no request is sent.
    */
   private void addColumn() {
      // Input validations
      // Column name cannot be empty
      if (this.binding.columnDefinition.getDefinition().name.trim().length() == 0) {
         Toast.makeText(this.getApplicationContext(), this.getString(R.string.Name_too_short), Toast.LENGTH_SHORT).show();
         return;
      }
      // Column must have data type
      if (this.binding.columnDefinition.getDataType() == null) {
         Toast.makeText(this.getApplicationContext(), this.getString(R.string.Missing_data_type), Toast.LENGTH_SHORT).show();
         return;
      }
      // Column name must not already exist
      String columnName = this.binding.columnDefinition.getNameEditText().getText().toString();
      if (this.columnNames.contains(columnName.trim())) {
         Toast.makeText(this.getApplicationContext(), this.getString(R.string.Column_name_already_exists), Toast.LENGTH_SHORT).show();
         return;
      }

      // Get the column definition
      MySQLColumn column = this.binding.columnDefinition.getDefinition();

      // Add position
      String position = this.binding.position.getSelectedColumnName();
      // An empty selection places the column first; otherwise it goes after the selected column,
      // so a selection of a`b becomes " AFTER `a``b`".
      if (Objects.equals(position, "")) {
         position = " FIRST ";
      } else {
         // Backticks inside the identifier are escaped by doubling them
         position = " AFTER `" + position.replace("`", "``") + "`";
      }

      // Proceed
      if (this.addColumnFuture != null) {
         // An earlier add request that is still running is cancelled before the new one is
         // submitted.
         this.addColumnFuture.cancel(true);
      }
      // The table name and the position clause are passed separately. Both listener callbacks
      // dismiss the progress dialog.
      this.addColumnFuture = this.executor.submit(new AddColumnRunnable(this.database, column, this.input.tableName, position, new AddColumnRunnable.OnColumnAddedListener() {
         @Override
         public void columnAdded(MySQLColumn column) {
            // Success
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), getString(R.string.Column_successfully_added), Toast.LENGTH_SHORT).show();
            // The intent built here carries the column that the runnable hands back, and
            // Contract.parseResult reads it.
            setResult(RESULT_OK, Contract.getResultIntent(getApplicationContext(), column));
            finish();
         }

         @Override
         public Context executionError(Exception e, String code) {
            progressDialog.dismiss();
            // On error the dialog is closed and this activity is returned as the Context for the
            // runnable to use.
            return AddColumnActivity.this;
         }
      }));
      // The dialog is shown after submitting; cancelling it cancels the same future, and no
      // message is shown.
      this.progressDialog.show(R.string.Processing_request);
      this.progressDialog.setCancelable(true);
      this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
         @Override
         public void onCancel(DialogInterface dialog) {
            if (addColumnFuture != null) {
               addColumnFuture.cancel(true);
               // Do not display a message
            }
         }
      });
   }

   /**
    * Lets callers launch this screen with an Input and receive the added column, or null when
    * nothing was added.
    */
   public static class Contract extends ActivityResultContract<Input, MySQLColumn> {
      @Override
      public Intent createIntent(Context context, Input input) {
         // A null input launches with an empty table name, which onCreate rejects before closing
         // the screen.
         return (input == null ? new Input() : input).getIntent(context);
      }

      @Override
      public MySQLColumn parseResult(int resultCode, Intent intent) {
         // Null unless the result is RESULT_OK with an intent; this pairs with getResultIntent.
         // The column travels as JSON: MySQLColumn(String) would read the text as a type.
         JSONObject jsonColumn = resultCode == Activity.RESULT_OK && intent != null ? Intents.getLongTextResult(intent, JSONObject.class) : null;
         return jsonColumn == null ? null : new MySQLColumn(jsonColumn);
      }

      /**
       * Serializes newColumn through toJSON, so newColumn must not be null.
       */
      public static Intent getResultIntent(Context context, MySQLColumn newColumn) {
         Intent intent = new Intent();
         Intents.setLongTextResult(context, intent, newColumn.toJSON().toString());
         return intent;
      }
   }

   /**
    * Launch arguments, carried as the extras databaseId and tableName; the Intent constructor and
    * getIntent must use the same keys.
    */
   public static class Input {
      public int databaseId = 0;
      public String tableName = "";

      public Input() {
         // Nothing
      }

      public Input(int databaseId, String tableName) {
         this.databaseId = databaseId;
         this.tableName = tableName;
      }

      public Input(Intent intent) {
         this.databaseId = intent.getIntExtra("databaseId", 0);
         // A missing extra yields a null table name, which onCreate treats as missing input;
         // databaseId falls back to 0.
         this.tableName = intent.getStringExtra("tableName");
      }

      public Intent getIntent(Context context) {
         Intent i = new Intent(context, AddColumnActivity.class);
         i.putExtra("databaseId", this.databaseId);
         i.putExtra("tableName", this.tableName);
         return i;
      }
   }
}
