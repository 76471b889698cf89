/*
 * Lets the user edit one table cell, then writes the new value with an UPDATE whose WHERE part
 * comes from column-to-value conditions. init() builds a fixed layout: an input field, a one-line
 * preview of the WHERE part, and a hidden warning row. As in the other dialogs, the setter
 * overrides here do nothing, so the class configures itself through super calls. Callers pass
 * their data to show(database, tableName, column, conditions, value, listener), which fills the
 * views and then calls show(). show() refuses to open without a table name or a condition. It asks
 * for the number of rows the WHERE part matches, warns when more than one would change, and wires
 * the Update button to run the query. The row count and the update are both submitted to the same
 * executor, and both are cancelled when the dialog leaves the window.
 */
package com.sollanex.mysqlmanager.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.sollanex.classes.ExecutorService;
import com.sollanex.dialog.ProgressDialog;
import com.sollanex.helper.Functions;
import com.sollanex.layout.InfoRow;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.MySQL;
import com.sollanex.mysqlmanager.classes.MySQLColumn;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.layout.MySQLInputField;
import com.sollanex.mysqlmanager.runnable.GetTableRowCountRunnable;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class UpdateCellValueDialog extends AlertDialog {

    /**
     * Called after a successful UPDATE. The value passed is read again from the input field at
     * that moment.
     */
    public interface OnValueUpdatedListener {
        void valueUpdated(RemoteDatabase database, String tableName, MySQLColumn columnDefinition, Object value);
    }

    /**
     * The constructor replaces this empty reference. The update's executionError hands back
     * whatever it still points to, which can be null once the context has been collected.
     */
    private WeakReference<Context> contextWeakReference = new WeakReference<>(null);
    private ProgressDialog progressDialog;

    private LinearLayout linearLayout;
    private MySQLInputField inputField;
    private InfoRow infoRow;

    private RemoteDatabase database;
    private MySQLColumn columnDefinition;
    /**
     * Starts empty, so a bare show() is refused. show(...) stores the caller's map itself, so any
     * later change to that map shows up in the next WHERE part built from it.
     */
    private Map<MySQLColumn, String> conditions = new HashMap<>();
    private Object value = null;
    private String tableName;
    private TextView tvCondition;
    private OnValueUpdatedListener onValueUpdatedListener;

    private final ExecutorService executor = ExecutorService.newSingleThreadExecutor();
    /**
     * This future belongs to the latest row-count request; each show() replaces it, and detaching
     * cancels it.
     */
    private Future<?> getAffectedRowsCountFuture;
    /**
     * This future belongs to the latest UPDATE; a new click or cancelling the progress dialog
     * cancels it, and so does detaching.
     */
    private Future<?> executeQueryFuture;

    public UpdateCellValueDialog(@NonNull Context context) {
        super(context);
        contextWeakReference = new WeakReference<>(context);
        init();
    }

    private void init() {
        progressDialog = new ProgressDialog(getContext());
        // The calls go through super because this class's setTitle, setView and setButton
        // overrides do nothing.
        super.setTitle(getContext().getString(R.string.Update_cell_value));

        // MySQLInputField, condition text and InfoRow will be put in here
        linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Every child added below lands in this one vertical container, in the order input,
        // preview, warning.
        super.setView(linearLayout);

        // Input field to allow to change the value of selected cell
        inputField = new MySQLInputField(getContext());
        FrameLayout.LayoutParams inputFieldLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputFieldLayoutParams.topMargin = Functions.dpToPx(getContext(), 0.0);
        inputFieldLayoutParams.bottomMargin = Functions.dpToPx(getContext(), 5.0);
        inputFieldLayoutParams.leftMargin = inputFieldLayoutParams.rightMargin = Functions.dpToPx(getContext(), 10.0);
        inputField.setLayoutParams(inputFieldLayoutParams);
        linearLayout.addView(inputField);

        // Add view to show generated condition part
        tvCondition = new TextView(getContext());
        FrameLayout.LayoutParams linearLayoutParamsCondition = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParamsCondition.topMargin = Functions.dpToPx(getContext(), 5.0);
        linearLayoutParamsCondition.bottomMargin = Functions.dpToPx(getContext(), 5.0);
        linearLayoutParamsCondition.leftMargin = inputFieldLayoutParams.rightMargin = Functions.dpToPx(getContext(), 20.0);
        tvCondition.setLayoutParams(linearLayoutParamsCondition);
        // The preview is held to one line with an ellipsis at the end, so a long WHERE part with
        // many conditions is cut off rather than making the dialog taller.
        tvCondition.setLines(1);
        tvCondition.setEllipsize(TextUtils.TruncateAt.END);
        linearLayout.addView(tvCondition);

        // This info row will be visible if UPDATE query will affect multiple rows
        infoRow = new InfoRow(getContext());
        infoRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams infoRowLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoRowLayoutParams.topMargin = Functions.dpToPx(getContext(), 5.0);
        infoRowLayoutParams.bottomMargin = Functions.dpToPx(getContext(), 5.0);
        infoRowLayoutParams.leftMargin = inputFieldLayoutParams.rightMargin = Functions.dpToPx(getContext(), 10.0);
        infoRow.setLayoutParams(infoRowLayoutParams);
        // The row stays hidden until the row count reports more than one match; the Description
        // text is a placeholder that the count message replaces.
        infoRow.setVisibility(View.GONE);
        infoRow.set(InfoRow.Type.WARN, getContext().getString(R.string.Description));
        linearLayout.addView(infoRow);

        // The empty listener only creates the button. show() swaps in a View listener, so the
        // dialog stays open while the UPDATE runs.
        super.setButton(BUTTON_POSITIVE, getContext().getString(R.string.to_Update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        super.setButton(BUTTON_NEGATIVE, getContext().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Both pending tasks are cancelled with interrupt, so neither is pursued once the dialog
        // has left the window.
        if (getAffectedRowsCountFuture != null) {
            getAffectedRowsCountFuture.cancel(true);
        }

        if (executeQueryFuture != null) {
            executeQueryFuture.cancel(true);
        }
    }

    /**
     * This setter and the others below do nothing. The title, message, view and buttons set by
     * init() and show(...) cannot be replaced from outside, and a caller gets no error.
     */
    @Override
    public void setTitle(CharSequence title) {
    }

    @Override
    public void setTitle(int titleId) {
    }

    @Override
    public void setMessage(CharSequence message) {
    }

    @Override
    public void setView(View view) {
    }

    @Override
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
    }

    @Override
    public void setButton(int whichButton, CharSequence text, Message msg) {
    }

    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
    }

    @Override
    public void setButton(int whichButton, CharSequence text, Drawable icon, DialogInterface.OnClickListener listener) {
    }

    /**
     * Outside callers always get null. show() reaches the positive button through super.getButton.
     */
    @Override
    public Button getButton(int whichButton) {
        return null;
    }

    /**
     * conditions must be non-null, because it is iterated here before show() checks anything; the
     * actual checks happen in the final show() call.
     */
    public void show(RemoteDatabase database, String tableName, MySQLColumn columnDefinition, Map<MySQLColumn, String> conditions, Object value, OnValueUpdatedListener onValueUpdatedListener) {
        this.database = database;
        this.tableName = tableName;
        this.columnDefinition = columnDefinition;
        this.conditions = conditions;
        this.value = value;
        this.onValueUpdatedListener = onValueUpdatedListener;

        super.setMessage(tableName);
        this.inputField.setColumn(columnDefinition);
        this.inputField.setValue(value);

        StringBuilder stringBuilder = new StringBuilder();
        // Example: with the single condition id → "7", the preview reads WHERE `id` = followed by
        // MySQL.getQueryValue's output for "7" and that column's data type. Pairs appear in the
        // map's iteration order.
        for (Map.Entry<MySQLColumn, String> e: conditions.entrySet()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" AND ");
            }

            String queryValue = MySQL.getQueryValue(e.getKey().type.dataType, e.getValue());

            stringBuilder.append("`").append(e.getKey().name).append("` = ").append(queryValue);
        }
        tvCondition.setText("WHERE " + stringBuilder.toString());

        show();
    }

    @Override
    public void show() {
        // Without a table name the dialog does not open; only a toast appears. This is also what
        // happens if show() is called directly before show(...), because tableName is still null.
        if (tableName == null || tableName.trim().length() == 0) {
            Toast.makeText(getContext(), getContext().getString(R.string.Missing_table_name), Toast.LENGTH_SHORT).show();
            return;
        }

        // With no conditions the WHERE part would be empty and the query would end in a bare
        // WHERE, so the dialog refuses to open.
        if (this.conditions.size() == 0) {
            Toast.makeText(getContext(), getContext().getString(R.string.Missing_condition), Toast.LENGTH_SHORT).show();
            return;
        }

        // The buttons exist only after super.show(), so the positive button lookup must follow it.
        super.show();

        Button positiveButton = super.getButton(BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel any running update query
                    if (executeQueryFuture != null) {
                        // This cancels an UPDATE from an earlier click before submitting the new
                        // one.
                        executeQueryFuture.cancel(true);
                    }

                    // Create MySQL query value
                    Object value = inputField.getValue();
                    // The value is formatted with the data type of the column the input field
                    // holds at click time. Example: table a`b, column c and condition id give
                    // UPDATE `a``b` SET `c` = v WHERE `id` = w.
                    String queryValue = MySQL.getQueryValue(inputField.getColumn().dataType, value);

                    // Create query (backticks in identifiers are doubled)
                    String query = "UPDATE `" + tableName.replace("`", "``") + "` SET `" + columnDefinition.name.replace("`", "``") + "` = " + queryValue + " WHERE " + getQueryWherePart();

                    // Execute query
                    progressDialog.show(getContext().getString(R.string.Processing_request));
                    // Cancelling the progress dialog cancels the UPDATE through its future, but
                    // the cell dialog itself stays open.
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (executeQueryFuture != null) {
                                executeQueryFuture.cancel(true);
                            }
                        }
                    });

                    executeQueryFuture = executor.submit(new QueryRunnable(database,
                            query,
                            null,
                            new QueryRunnable.ExecutionListener<Void>() {
                                @Override
                                public void querySuccessful(Void result, long executionTimeInNanoSecond) {

                                }

                                @Override
                                public void executionSuccessful(int affectedRows) {
                                    // The owner learns of the success before the dialog is
                                    // dismissed.
                                    Toast.makeText(getContext(), getContext().getString(R.string.Successfully_updated), Toast.LENGTH_SHORT).show();

                                    if (onValueUpdatedListener != null) {
                                        onValueUpdatedListener.valueUpdated(database, tableName, columnDefinition, inputField.getValue());
                                    }

                                    dismiss();
                                }

                                @Override
                                public Context executionError(Exception exception, String executedQuery) {
                                    // This can return null if the context behind the weak
                                    // reference has been collected.
                                    return contextWeakReference.get();
                                }
                            }).setProgressDialog(progressDialog));
                }
            });
        }

        // Each show() replaces the previous count request, first cancelling it if it is still
        // pending.
        if (getAffectedRowsCountFuture != null) {
            getAffectedRowsCountFuture.cancel(true);
        }

        // Get "query where part"
        String whereQueryPart = getQueryWherePart();

        // Check affected rows count
        getAffectedRowsCountFuture = executor.submit(new GetTableRowCountRunnable(database,
                tableName,
                whereQueryPart,
                new GetTableRowCountRunnable.OnTableRowCountReceivedListener() {
                    @Override
                    public void tableRowCountReceived(long count) {
                        // Example: a count of 3 shows the warning with " (3)" added. A count of 0
                        // or 1 hides the row, so the warning appears only when more than one row
                        // would change.
                        if (count > 1) {
                            infoRow.setVisibility(View.VISIBLE);
                            infoRow.set(InfoRow.Type.WARN, getContext().getString(R.string.This_query_will_affect_multiple_rows) + " (" + count + ")");
                        } else {
                            infoRow.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public Context executionError(Exception exception, String executedQuery) {
                        // No context is returned for a failed count. The warning row keeps
                        // whatever visibility it had before.
                        return null;
                    }
                }));
    }

    /**
     * Exposes the field so callers can adjust it directly; show(...) still overwrites its column
     * and value.
     */
    public MySQLInputField getInputField() {
        return inputField;
    }

    /**
     * Builds `col` = value pairs joined with AND and doubles backticks in column names. Example:
     * id → "7" and na`me → "x" give `id` = v1 AND `na``me` = v2, where each v is
     * MySQL.getQueryValue's output. Pairs follow map iteration order, and an empty map gives an
     * empty string.
     */
    private String getQueryWherePart() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<MySQLColumn, String> e: conditions.entrySet()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" AND ");
            }

            String value = MySQL.getQueryValue(e.getKey().type.dataType, e.getValue());

            stringBuilder.append("`").append(e.getKey().name.replace("`", "``")).append("` = ").append(value);
        }

        return stringBuilder.toString();
    }
}
