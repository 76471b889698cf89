/*
 * Builds and runs a new index for one table of a remote database. onCreate checks the database id
 * and table name from the Intent, then loads the table's columns in the background and adds the
 * first column row when they arrive. Each MySQLIndexColumnRow picks one column and, for
 * prefix-capable types, a size. createIndex reads the rows in screen order together with the index
 * kind, type, key block size, parser and comment. A primary key becomes an ALTER TABLE statement
 * and any other kind a CREATE INDEX; CreateIndexRunnable runs it, and the created index returns to
 * the caller as JSON through Contract.
 */
package com.sollanex.mysqlmanager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.Nullable;

import com.sollanex.dialog.ProgressDialog;
import com.sollanex.helper.Intents;
import com.sollanex.mysqlmanager.classes.MySQL;
import com.sollanex.mysqlmanager.classes.MySQLColumn;
import com.sollanex.mysqlmanager.classes.MySQLColumns;
import com.sollanex.mysqlmanager.classes.MySQLDataType;
import com.sollanex.mysqlmanager.classes.MySQLIndex;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.databinding.ActivityCreateTableIndexBinding;
import com.sollanex.mysqlmanager.runnable.CreateIndexRunnable;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;
import com.sollanex.mysqlmanager.widget.MySQLIndexColumnRow;

import org.json.JSONObject;

import java.util.concurrent.Future;

/**
 * <p>
 * <b>Activity Contract:</b> {@link Contract}<br>
 * <b>Input:</b> {@link Input}<br>
 * <b>Return value:</b> the created {@link MySQLIndex}, see {@link Contract#parseResult(int, Intent)}
 * </p>
 */
public class CreateTableIndexActivity extends BaseActivity {
   private ActivityCreateTableIndexBinding binding;

   /**
    * Replaced in onCreate by the launching Intent's values.
    */
   public Input input = new Input();
   public RemoteDatabase database;
   /**
    * Set by the column load and shared by every row: each row lists these columns, and its spinner
    * looks the data type up here.
    */
   private MySQLColumns tableColumns;

   private ProgressDialog progressDialog;

   /**
    * Kept so that onDestroy, a repeated create or cancelling the progress dialog can stop the
    * task.
    */
   private Future<?> getColumnsFuture;
   private Future<?> createIndexFuture;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.binding = ActivityCreateTableIndexBinding.inflate(this.getLayoutInflater());
      this.setContentView(this.binding.getRoot());

      this.setSupportActionBar(this.binding.toolbar);
      if (this.getSupportActionBar() != null) {
         this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         this.getSupportActionBar().setDisplayShowHomeEnabled(true);
      }

      this.progressDialog = new ProgressDialog(this);

      this.binding.progressScreen.setInfoText(this.getString(R.string.Downloading_data));

      this.binding.addColumn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Rows can be added any number of times; each one adds another column to the index.
            addColumnRow();
         }
      });
      this.binding.advancedOptions.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Each tap toggles the advanced block between visible and gone.
            binding.advancedOptionsBlock.setVisibility(binding.advancedOptionsBlock.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
         }
      });
      // A parser is only taken by a FULLTEXT index
      this.binding.whichIndex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The row is hidden again whenever another kind is chosen; createIndex also ignores
            // the parser for any kind other than FULLTEXT.
            binding.parserRow.setVisibility(binding.whichIndex.getSelectedWhichIndex() == MySQLIndex.Which.FULLTEXT ? View.VISIBLE : View.GONE);
         }

         @Override
         public void onNothingSelected(AdapterView<?> parent) {
            // Nothing
         }
      });
      // The parser row is hidden here as well, so the initial state matches INDEX without waiting
      // for the listener.
      this.binding.whichIndex.setSelectedWhichIndex(MySQLIndex.Which.INDEX);
      this.binding.parserRow.setVisibility(View.GONE);
      this.binding.create.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            createIndex();
         }
      });

      // Get input data
      this.input = new Input(this.getIntent());

      if (this.getSupportActionBar() != null) {
         this.getSupportActionBar().setSubtitle(this.input.tableName);
      }

      // Validate input data
      this.database = RemoteDatabase.get(this.getApplicationContext(),
              this.input.databaseId);
      if (this.database == null) {
         Toast.makeText(this.getApplicationContext(), this.getString(R.string
                 .Database_not_found), Toast.LENGTH_SHORT).show();
         this.finish();
         return;
      }
      // Input(Intent) gives null when the extra is absent, so both null and blank names are
      // rejected.
      if (this.input.tableName == null || this.input.tableName.trim().length
              () == 0) {
         Toast.makeText(this.getApplicationContext(), this.getString(R.string
                 .Missing_input_data), Toast.LENGTH_SHORT).show();
         this.finish();
         return;
      }

      // The columns to pick from; the form starts with one column row
      this.getColumnsFuture = this.executor.submit(QueryRunnable.getColumns(this.database, this.input.tableName,
              new QueryRunnable.ExecutionListener<MySQLColumns>() {
                 @Override
                 public void querySuccessful(MySQLColumns result, long executionTime) {
                    tableColumns = result;
                    // The first row is added only now, when the column list exists.
                    addColumnRow();
                    binding.progressScreen.hide();
                 }

                 @Override
                 public void executionSuccessful(int id) {
                    // Nothing
                 }

                 @Override
                 public Context executionError(Exception e, String msg) {
                    // A failed column load shows the message and closes the screen.
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                    return null;
                 }
              }));
   }

   @Override
   public boolean onSupportNavigateUp() {
      this.onBackPressed();
      return true;
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();

      if (this.getColumnsFuture != null) {
         this.getColumnsFuture.cancel(true);
      }
      // Cancelling with interruption stops a create that is still running when the screen goes
      // away.
      if (this.createIndexFuture != null) {
         this.createIndexFuture.cancel(true);
      }
   }

   /**
    * A row removes itself through its listener. Its prefix size shows only for a column whose type
    * can be indexed by a prefix: the character and binary strings, text and blob types.
    */
   private void addColumnRow() {
      MySQLIndexColumnRow row = new MySQLIndexColumnRow(this);
      row.setColumns(this.tableColumns);
      row.setInteractionListener(new MySQLIndexColumnRow.InteractionListener() {
         @Override
         public void remove(MySQLIndexColumnRow removedRow) {
            // Removing the row from binding.columns is all that is needed, because createIndex
            // reads the rows from there.
            binding.columns.removeView(removedRow);
         }
      });
      ((Spinner) row.findViewById(R.id.column)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The selected name is looked up in tableColumns to get its data type.
            MySQLDataType dataType = tableColumns.get(row.getSelectedColumnName()).type.dataType;
            // ENUM and SET share the STRING category but are excluded; a column of any other
            // category disables the size.
            row.setSizeEnabled(dataType.category == MySQLDataType.Category.STRING
                    && dataType != MySQLDataType.ENUM && dataType != MySQLDataType.SET);
         }

         @Override
         public void onNothingSelected(AdapterView<?> parent) {
            // Nothing
         }
      });
      this.binding.columns.addView(row);
   }

   private void createIndex() {
      MySQLIndex.Which which = this.binding.whichIndex.getSelectedWhichIndex();
      // Trimmed, so a name of only spaces counts as missing for any kind except PRIMARY, whose
      // name is set to null further down.
      String name = this.binding.name.getText().toString().trim();
      String keyBlockSize = this.binding.keyBlockSize.getText().toString().trim();

      // Input validations
      // Every index but the primary key is created by its name
      if (which != MySQLIndex.Which.PRIMARY && name.length() == 0) {
         Toast.makeText(this.getApplicationContext(), this.getString(R.string.Missing_name), Toast.LENGTH_SHORT).show();
         return;
      }
      // At least one column row is needed, and the user may have removed them all.
      if (this.binding.columns.getChildCount() == 0) {
         Toast.makeText(this.getApplicationContext(), this.getString(R.string.Missing_input_data), Toast.LENGTH_SHORT).show();
         return;
      }
      // \d* accepts an empty field, which leaves the option out, and any run of digits; anything
      // else is refused.
      if (!keyBlockSize.matches("\\d*")) {
         Toast.makeText(this.getApplicationContext(), this.getString(R.string.Invalid_character), Toast.LENGTH_SHORT).show();
         return;
      }

      // `column`[(size)], ...
      StringBuilder columns = new StringBuilder();
      // Rows are read in their on-screen order, which becomes the column order of the index.
      for (int i = 0; i < this.binding.columns.getChildCount(); i++) {
         MySQLIndexColumnRow row = (MySQLIndexColumnRow) this.binding.columns.getChildAt(i);
         if (columns.length() > 0) {
            columns.append(", ");
         }
         // Example: a row for name with size 10 and a row for id without a size give "`name`(10),
         // `id`".
         columns.append("`").append(row.getSelectedColumnName().replace("`", "``")).append("`");
         // A size is ignored while its field is disabled, and a row with no size indexes the whole
         // column.
         if (row.isSizeEnabled() && row.getSize() != null) {
            columns.append("(").append(row.getSize()).append(")");
         }
      }

      // The selected index type's enum name is appended unquoted; with none selected the clause is
      // empty.
      String using = this.binding.type.getSelectedIndexType() == null ? "" : " USING " + this.binding.type.getSelectedIndexType().name();
      String options = "";
      if (keyBlockSize.length() > 0) {
         options += " KEY_BLOCK_SIZE=" + keyBlockSize;
      }
      String parser = this.binding.parser.getText().toString().trim();
      // A parser typed for another kind is dropped here, so hiding the row is not the only guard.
      if (which == MySQLIndex.Which.FULLTEXT && parser.length() > 0) {
         options += " WITH PARSER `" + parser.replace("`", "``") + "`";
      }
      String comment = this.binding.comment.getText().toString();
      // A comment of only spaces adds nothing; otherwise the untrimmed text goes through
      // MySQL.getQueryValue.
      if (comment.trim().length() > 0) {
         options += " COMMENT " + MySQL.getQueryValue(null, comment);
      }

      // ALTER TABLE `t` ADD PRIMARY KEY [USING ...] (...) [options], or
      // CREATE [UNIQUE|FULLTEXT|SPATIAL] INDEX `name` [USING ...] ON `t` (...) [options]
      String table = "`" + this.input.tableName.replace("`", "``") + "`";
      String query;
      if (which == MySQLIndex.Which.PRIMARY) {
         // A primary key is not given a name from the form, so null is passed on to the runnable.
         name = null;
         query = "ALTER TABLE " + table + " ADD PRIMARY KEY" + using + " (" + columns + ")" + options;
      } else {
         // INDEX gets no extra keyword, and any other kind puts its enum name before INDEX; e.g.
         // UNIQUE, name idx, table t and column email give "CREATE UNIQUE INDEX `idx` ON `t`
         // (`email`)".
         query = "CREATE " + (which == MySQLIndex.Which.INDEX ? "" : which.name() + " ") + "INDEX `" + name.replace("`", "``") + "`"
                 + using + " ON " + table + " (" + columns + ")" + options;
      }

      // Proceed
      if (this.createIndexFuture != null) {
         // A create that is still running is cancelled, so only the latest statement reports back.
         this.createIndexFuture.cancel(true);
      }
      this.createIndexFuture = this.executor.submit(new CreateIndexRunnable(this.database, this.input.tableName, name, query, new CreateIndexRunnable.OnIndexCreatedListener() {
         @Override
         public void indexCreated(MySQLIndex index) {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), getString(R.string.Successfully_created), Toast.LENGTH_SHORT).show();
            // The index reported by the runnable is sent back as JSON, and parseResult rebuilds
            // it.
            setResult(RESULT_OK, Contract.getResultIntent(getApplicationContext(), index));
            finish();
         }

         @Override
         public Context executionError(Exception e, String query) {
            progressDialog.dismiss();
            // After an error the form stays open, so the statement can be changed and sent again.
            return CreateTableIndexActivity.this;
         }
      }));
      this.progressDialog.show(R.string.Processing_request);
      // Cancelling the dialog, e.g. with back, interrupts the running create instead of only
      // hiding the dialog.
      this.progressDialog.setCancelable(true);
      this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
         @Override
         public void onCancel(DialogInterface dialog) {
            if (createIndexFuture != null) {
               createIndexFuture.cancel(true);
            }
         }
      });
   }

   /**
    * Starts this activity from an Input and turns its result into a MySQLIndex, or into null.
    */
   public static class Contract extends ActivityResultContract<Input, MySQLIndex> {
      @Override
      public Intent createIntent(Context context, Input input) {
         // A null input falls back to database 0 and an empty table name, which onCreate rejects
         // even when a database is found.
         return (input == null ? new Input() : input).getIntent(context);
      }

      @Override
      public MySQLIndex parseResult(int resultCode, Intent intent) {
         // The index travels as JSON: MySQLIndex has no String constructor for getLongTextResult.
         if (resultCode != Activity.RESULT_OK || intent == null) {
            return null;
         }
         JSONObject jsonIndex = Intents.getLongTextResult(intent, JSONObject.class);
         return jsonIndex == null ? null : new MySQLIndex(jsonIndex);
      }

      public static Intent getResultIntent(Context context, MySQLIndex index) {
         Intent intent = new Intent();
         Intents.setLongTextResult(context, intent, index.toJSON().toString());
         return intent;
      }
   }

   public static class Input {
      public int databaseId = 0;
      /**
       * Empty by default, but Input(Intent) may still set it to null.
       */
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
         // getStringExtra gives null when the extra is missing.
         this.tableName = intent.getStringExtra("tableName");
      }

      public Intent getIntent(Context context) {
         Intent i = new Intent(context, CreateTableIndexActivity.class);
         i.putExtra("databaseId", this.databaseId);
         i.putExtra("tableName", this.tableName);
         return i;
      }
   }
}
