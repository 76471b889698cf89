/*
 * Shows a query's result rows in a read-only DatabaseTableView. getIntent packs the query, the
 * total row count and the rows as JSON into the intent, and onCreate reads them back and fills the
 * table. Tapping a cell opens its value in a dialog; the other table callbacks do nothing.
 */
package com.sollanex.mysqlmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.sollanex.helper.Intents;
import com.sollanex.mysqlmanager.classes.MySQLColumn;
import com.sollanex.mysqlmanager.classes.TableRow;
import com.sollanex.mysqlmanager.classes.TableRows;
import com.sollanex.mysqlmanager.databinding.ActivityQueryResultBinding;
import com.sollanex.mysqlmanager.dialog.TableCellValueDialog;
import com.sollanex.mysqlmanager.layout.DatabaseTableView;

import org.json.JSONArray;

import java.util.Map;

/**
 * Shows the rows a query returned, read-only: the query, its total row count and the rows passed
 * (ExecuteQueryFragment passes at most 150).
 */
public class QueryResultActivity extends BaseActivity {
   private ActivityQueryResultBinding binding;

   /**
    * The rows go through Intents.setLongTextResult under the key "rows", the same key onCreate
    * reads back.
    */
   public static Intent getIntent(Context context, String query, TableRows rows, long rowCount) {
      Intent intent = new Intent(context, QueryResultActivity.class);
      intent.putExtra("query", query);
      intent.putExtra("rowCount", rowCount);
      Intents.setLongTextResult(context, intent, rows.toJSON().toString(), "rows");
      return intent;
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.binding = ActivityQueryResultBinding.inflate(this.getLayoutInflater());
      this.setContentView(this.binding.getRoot());

      this.setSupportActionBar(this.binding.toolbar);
      if (this.getSupportActionBar() != null) {
         this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         this.getSupportActionBar().setDisplayShowHomeEnabled(true);
         // The title shows the total count, which can exceed the rows shown, for example "1200
         // rows" over 150 rows. A missing extra gives 0.
         this.getSupportActionBar().setTitle(this.getIntent().getLongExtra("rowCount", 0) + " " + this.getString(R.string.cnt_rows));
         this.getSupportActionBar().setSubtitle(this.getIntent().getStringExtra("query"));
      }

      // A text kept in a file is deleted when read, so it is gone when the activity is made again.
      JSONArray jsonArray = Intents.getLongTextResult(this.getIntent(), JSONArray.class, "rows");
      // With no rows to read, the activity shows a toast and closes; the return keeps the table
      // from being filled.
      if (jsonArray == null) {
         Toast.makeText(this.getApplicationContext(), this.getString(R.string.Missing_input_data), Toast.LENGTH_SHORT).show();
         this.finish();
         return;
      }
      TableRows rows = new TableRows(jsonArray);

      this.binding.table.setColumns(rows.getColumns());
      for (TableRow row : rows) {
         this.binding.table.addRow(row);
      }
      // The empty-state view shows only when zero rows came back.
      this.binding.noContent.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);

      this.binding.table.setInteractionListener(new DatabaseTableView.InteractionListener() {
         @Override
         public void cellClick(int rowIndex, String columnName, DatabaseTableView.Cell cellView) {
            // A tap shows the cell's full value, which the table cell may cut short.
            new TableCellValueDialog(QueryResultActivity.this, cellView.getValue()).show();
         }

         // Editing callbacks are left empty because the result cannot be edited.
         @Override
         public void cellLongClick(int rowIndex, MySQLColumn columnDefinition, Map<MySQLColumn, String> row, Object value) {
         }

         @Override
         public void columnUpdate(MySQLColumn columnDefinition) {
         }

         @Override
         public void rowUpdate(int rowIndex) {
         }

         // Returning false leaves the header arrows as they are: the rows are not ordered here.
         @Override
         public boolean orderByColumn(String columnName, boolean ascending) {
            return false;
         }

         @Override
         public boolean orderingCanceled() {
            return false;
         }
      });
   }

   @Override
   public boolean onSupportNavigateUp() {
      // The toolbar's up arrow acts like the back key.
      this.onBackPressed();
      return true;
   }
}
