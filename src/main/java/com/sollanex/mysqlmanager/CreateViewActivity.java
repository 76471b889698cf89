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

import com.sollanex.dialog.ProgressDialog;
import com.sollanex.helper.Intents;
import com.sollanex.mysqlmanager.classes.MySQLView;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.databinding.ActivityCreateViewBinding;
import com.sollanex.mysqlmanager.runnable.CreateViewRunnable;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import org.json.JSONObject;

import java.util.concurrent.Future;

/**
 * <p>
 * <b>Activity Contract:</b> {@link Contract}<br>
 * <b>Input:</b> {@link Input}, with a view name to edit that view<br>
 * <b>Return value:</b> the created {@link MySQLView}, see {@link Contract#parseResult(int, Intent)}
 * </p>
 */
public class CreateViewActivity extends BaseActivity {
   private ActivityCreateViewBinding binding;

   public Input input = new Input();
   public RemoteDatabase database;

   private ProgressDialog progressDialog;

   private Future<?> getViewFuture;
   private Future<?> createViewFuture;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.binding = ActivityCreateViewBinding.inflate(this.getLayoutInflater());
      this.setContentView(this.binding.getRoot());

      this.setSupportActionBar(this.binding.toolbar);
      if (this.getSupportActionBar() != null) {
         this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         this.getSupportActionBar().setDisplayShowHomeEnabled(true);
      }

      this.progressDialog = new ProgressDialog(this);

      this.binding.progressScreen.setInfoText(this.getString(R.string.Downloading_data));

      this.binding.create.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            createView();
         }
      });

      // Get input data
      this.input = new Input(this.getIntent());

      if (this.getSupportActionBar() != null) {
         this.getSupportActionBar().setSubtitle(this.input.viewName);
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

      // Tables, columns and routines for the suggestions above the SELECT
      this.binding.definition.downloadData(this.database);

      // Without a view name the form starts empty, for a new view
      if (this.input.viewName == null || this.input.viewName.trim().length() == 0) {
         this.binding.progressScreen.hide();
         return;
      }

      // Edit: fill the form with the view. The algorithm is not stored in information_schema, so
      // it stays UNDEFINED.
      this.getViewFuture = this.executor.submit(QueryRunnable.getView(this.database, this.input.viewName,
              new QueryRunnable.ExecutionListener<MySQLView>() {
                 @Override
                 public void querySuccessful(MySQLView view, long executionTime) {
                    binding.name.setText(view.name);
                    binding.definer.setDefiner(view.definer);
                    binding.security.setSelectedSecurity(view.securityType);
                    binding.definition.setStatement(view.definition);
                    for (int i = 0; i < binding.checkOption.getCount(); i++) {
                       if (binding.checkOption.getItemAtPosition(i).toString().equalsIgnoreCase(view.checkOption)) {
                          binding.checkOption.setSelection(i);
                          break;
                       }
                    }
                    binding.progressScreen.hide();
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
      this.onBackPressed();
      return true;
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();

      if (this.getViewFuture != null) {
         this.getViewFuture.cancel(true);
      }
      if (this.createViewFuture != null) {
         this.createViewFuture.cancel(true);
      }
   }

   private void createView() {
      // Input validations
      String name = this.binding.name.getText().toString().trim();
      if (name.length() == 0) {
         Toast.makeText(this.getApplicationContext(), this.getString(R.string.Missing_name), Toast.LENGTH_SHORT).show();
         return;
      }
      String select = this.binding.definition.getStatement();
      if (select.length() == 0) {
         Toast.makeText(this.getApplicationContext(), this.getString(R.string.Missing_input_data), Toast.LENGTH_SHORT).show();
         return;
      }

      // CREATE ALGORITHM=... [DEFINER=...] SQL SECURITY ... VIEW `name` AS <select> [WITH ... CHECK OPTION]
      String query = "CREATE ALGORITHM=" + this.binding.algorithm.getSelectedAlgorithm().name();
      if (this.binding.definer.hasDefiner()) {
         query += " DEFINER=" + this.binding.definer.getDefiner(true);
      }
      query += " SQL SECURITY " + this.binding.security.getSelectedSecurity().name()
              + " VIEW `" + name.replace("`", "``") + "` AS " + select;
      String checkOption = this.binding.checkOption.getSelectedItem().toString();
      if (!checkOption.equals("NONE")) {
         query += " WITH " + checkOption + " CHECK OPTION";
      }

      // Proceed; the runnable drops a view of that name first
      if (this.createViewFuture != null) {
         this.createViewFuture.cancel(true);
      }
      this.createViewFuture = this.executor.submit(new CreateViewRunnable(this.database, name, query, new CreateViewRunnable.OnViewCreatedListener() {
         @Override
         public void viewCreated(MySQLView view) {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), getString(input.viewName == null || input.viewName.trim().length() == 0 ? R.string.Successfully_created : R.string.Successfully_updated), Toast.LENGTH_SHORT).show();
            // The view is null when it cannot be read back; the list then gets nothing.
            setResult(RESULT_OK, view == null ? null : Contract.getResultIntent(getApplicationContext(), view));
            finish();
         }

         @Override
         public Context executionError(Exception e, String query) {
            progressDialog.dismiss();
            return CreateViewActivity.this;
         }
      }));
      this.progressDialog.show(R.string.Processing_request);
      this.progressDialog.setCancelable(true);
      this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
         @Override
         public void onCancel(DialogInterface dialog) {
            if (createViewFuture != null) {
               createViewFuture.cancel(true);
            }
         }
      });
   }

   public static class Contract extends ActivityResultContract<Input, MySQLView> {
      @Override
      public Intent createIntent(Context context, Input input) {
         return (input == null ? new Input() : input).getIntent(context);
      }

      @Override
      public MySQLView parseResult(int resultCode, Intent intent) {
         // The view travels as JSON: MySQLView has no String constructor for getLongTextResult.
         if (resultCode != Activity.RESULT_OK || intent == null) {
            return null;
         }
         JSONObject jsonView = Intents.getLongTextResult(intent, JSONObject.class);
         return jsonView == null ? null : new MySQLView(jsonView);
      }

      public static Intent getResultIntent(Context context, MySQLView view) {
         Intent intent = new Intent();
         Intents.setLongTextResult(context, intent, view.toJSON().toString());
         return intent;
      }
   }

   public static class Input {
      /**
       * An empty view name means a new view.
       */
      public int databaseId = 0;
      public String viewName = "";

      public Input() {
         // Nothing
      }

      public Input(int databaseId) {
         this.databaseId = databaseId;
      }

      public Input(int databaseId, String viewName) {
         this.databaseId = databaseId;
         this.viewName = viewName;
      }

      public Input(Intent intent) {
         this.databaseId = intent.getIntExtra("databaseId", 0);
         this.viewName = intent.getStringExtra("viewName");
      }

      public Intent getIntent(Context context) {
         Intent i = new Intent(context, CreateViewActivity.class);
         i.putExtra("databaseId", this.databaseId);
         i.putExtra("viewName", this.viewName);
         return i;
      }
   }
}
