/*
 * Shows one table row, identified by a column-to-value condition map, in an alert dialog with
 * Remove, Cancel and Update buttons. init sets the title, message and buttons through super,
 * because this class's own setter overrides ignore every call, so callers cannot change the dialog
 * after it is built. show must run before the Remove handler can be attached, because the button
 * views exist only once the dialog is shown. That handler runs a DELETE on a single-thread
 * executor and reports success to the listener. The click handler and onDetachedFromWindow share
 * the pending query future, and onDetachedFromWindow cancels it.
 */
package com.sollanex.mysqlmanager.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.sollanex.classes.ExecutorService;
import com.sollanex.dialog.ProgressDialog;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.MySQL;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Class for dialog meant to view/manage table row
 */
public class TableRowOptionsDialog extends AlertDialog {

    /**
     * Callbacks to the owner; updateRow and rowRemoved receive the same condition map the dialog
     * was built with, so the owner can locate the affected row.
     */
    public interface InteractionListener {
        void updateRow(Map<String,String> rowCondition);
        void rowRemoved(Map<String,String> rowCondition);
        void canceled();
    }

    private @Nullable InteractionListener interactionListener;
    private final @NonNull ExecutorService executor;
    /**
     * Future of the last DELETE submitted; it is replaced on each Remove click and cancelled on
     * detach.
     */
    private @Nullable Future<?> executeQuery;
    private @NonNull RemoteDatabase database;
    private @Nullable ProgressDialog progressDialog;
    private @NonNull String tableName = "";
    /**
     * Column-to-value map identifying the row; MySQL.getConditionString turns it into the WHERE
     * clause used both in the message and in the DELETE.
     */
    private @NonNull Map<String,String> condition = new HashMap<>();

    public TableRowOptionsDialog(@NonNull Context context, @NonNull RemoteDatabase database, @NonNull String tableName, @NonNull Map<String,String> rowCondition, @Nullable InteractionListener interactionListener) {
        super(context);
        executor = ExecutorService.newSingleThreadExecutor();
        this.database = database;
        this.tableName = tableName;
        this.condition = rowCondition;
        this.interactionListener = interactionListener;
        init();
    }

    private void init() {
        progressDialog = new ProgressDialog(getContext());

        super.setTitle(getContext().getString(R.string.Table_row));
        String conditionString = MySQL.getConditionString(condition);
        // Only the first 50 characters of the condition are displayed: a 70-character condition
        // shows as WHERE followed by its first 50 characters, while the DELETE still uses the full
        // string.
        super.setMessage( "WHERE " + (conditionString.length() > 50 ? conditionString.substring(0,50) : conditionString));
        // The empty listener only makes the framework create the button; show installs the real
        // click handling, which keeps the dialog open while the delete runs.
        super.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.Remove), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        // canceled is reported only from this button, since no cancel listener is registered for
        // back presses or outside touches.
        super.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (interactionListener != null) interactionListener.canceled();
            }
        });
        // The framework dismisses the dialog after this listener returns, so handing the condition
        // to updateRow is the dialog's last action for an update.
        super.setButton(AlertDialog.BUTTON_NEUTRAL, getContext().getString(R.string.to_Update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (interactionListener != null) interactionListener.updateRow(condition);
            }
        });
    }

    /**
     * These overrides discard outside calls, so the title, message, buttons and cancel listener
     * can only be set through super, as init does.
     */
    @Override
    public void setTitle(@StringRes int titleId) {}

    @Override
    public void setTitle(@Nullable CharSequence title) {}

    @Override
    public void setMessage(@Nullable CharSequence message) {}

    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {}

    @Override
    public void setButton(int whichButton, CharSequence text, Drawable icon, DialogInterface.OnClickListener listener) {}

    @Override
    public void setButton(int whichButton, CharSequence text, Message msg) {}

    @Override
    public void setOnCancelListener(@Nullable OnCancelListener onCancelListener) {}

    /**
     * Returns null to callers so they cannot reach the buttons; show uses super.getButton to get
     * the real views.
     */
    @Override
    public Button getButton(int whichButton) { return null; }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending DELETE once the dialog leaves the window, because the query's callbacks
        // use this dialog's context and dismiss it.
        if (executeQuery != null) executeQuery.cancel(true);
    }

    @Override
    public void show() {
        // super.show must come first: AlertDialog creates its button views when shown, so
        // super.getButton would return null before this.
        super.show();
        Button positiveButton = super.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.redDark, getContext().getTheme()));
            // Replacing the view's click listener bypasses the framework's auto-dismiss, so the
            // dialog stays open until executionSuccessful dismisses it.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A repeated click cancels the previous request, interrupting it if it is
                    // running, before a new one is submitted.
                    if (executeQuery != null) executeQuery.cancel(true);
                    String query = "DELETE FROM `" + tableName + "` WHERE " + MySQL.getConditionString(condition);
                    executeQuery = executor.submit(
                            new QueryRunnable(
                                    database,
                                    query,
                                    null,
                                    new QueryRunnable.ExecutionListener<Void>() {
                                        @Override
                                        public void querySuccessful(Void data, long affectedRows) {}
                                        @Override
                                        public void executionSuccessful(int actionId) {
                                            Toast.makeText(getContext(), getContext().getString(R.string.Row_successfully_removed), Toast.LENGTH_SHORT).show();
                                            if (interactionListener != null) interactionListener.rowRemoved(condition);
                                            dismiss();
                                        }
                                        @Override
                                        public Context executionError(Exception exception, @Nullable String mysqlError) {
                                            // Hands the dialog's context back to QueryRunnable;
                                            // this listener adds no error message of its own and
                                            // leaves the dialog open.
                                            return getContext();
                                        }
                                    }
                            ).setProgressDialog(progressDialog)
                    );
                }
            });
        }
    }
}
