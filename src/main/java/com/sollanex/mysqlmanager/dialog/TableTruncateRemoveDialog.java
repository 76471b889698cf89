/*
 * Lets the user either drop or empty one database table from an alert dialog with Remove, Cancel
 * and Empty buttons. init configures everything through super, because the public setters are
 * overridden to ignore calls. After super.show creates the buttons, Remove and Empty each open a
 * confirmation AppDialog. Confirming submits a RemoveTableRunnable or a TruncateTableRunnable to a
 * single-thread executor and shows a shared, cancelable progress dialog. Each action keeps its own
 * future, which is cancelled when that action is started again, when the progress dialog is
 * cancelled, or when this dialog detaches from its window.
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
import com.sollanex.dialog.AppDialog;
import com.sollanex.dialog.ProgressDialog;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.runnable.RemoveTableRunnable;
import com.sollanex.mysqlmanager.runnable.TruncateTableRunnable;

import java.util.concurrent.Future;

/**
 * Class for dialog meant to truncate/remove table
 */
public class TableTruncateRemoveDialog extends AlertDialog {

    /**
     * Callbacks to the owner; tableRemoved and tableEmptied pass on the table name reported by the
     * runnable's listener.
     */
    public interface InteractionListener {
        public void tableRemoved(@NonNull String tableName);
        public void tableEmptied(@NonNull String tableName);
        public void canceled();
    }

    private @Nullable InteractionListener interactionListener;
    /**
     * Single-thread executor, so a remove and a truncate submitted in turn run one after the other
     * rather than at the same time.
     */
    private @NonNull ExecutorService executor;
    /**
     * The futures for the two actions are kept separate, so cancelling one leaves the other
     * untouched.
     */
    private @Nullable Future<?> truncateTableFuture;
    private @Nullable Future<?> removeTableFuture;
    private @NonNull RemoteDatabase database;
    /**
     * One progress dialog serves both actions, and its cancel listener is replaced by whichever
     * action starts last.
     */
    private @Nullable ProgressDialog progressDialog;
    private @NonNull String tableName = "";

    public TableTruncateRemoveDialog(@NonNull Context context, @NonNull RemoteDatabase database, @NonNull String tableName, @Nullable InteractionListener interactionListener) {
        super(context);
        executor = ExecutorService.newSingleThreadExecutor();
        this.database = database;
        this.tableName = tableName;
        this.interactionListener = interactionListener;
        init();
    }

    private void init() {
        progressDialog = new ProgressDialog(getContext());

        super.setTitle(getContext().getString(R.string.Database_table));
        super.setMessage(tableName);
        // The empty listeners here and for Empty only make the framework create the buttons; show
        // replaces their click handling, so pressing them opens a confirmation instead of closing
        // this dialog.
        super.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.Remove), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        // Cancel has no action beyond the framework's own dismiss.
        super.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        super.setButton(AlertDialog.BUTTON_NEUTRAL, getContext().getString(R.string.to_Empty), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
    }

    /**
     * These overrides swallow outside calls, so the title, message and buttons set in init cannot
     * be changed later; setOnCancelListener is not overridden in this class.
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

    /**
     * Hides the buttons from callers; show reaches them through super.getButton.
     */
    @Override
    public Button getButton(int whichButton) { return null; }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both futures are cancelled on detach so that no remove or truncate keeps running after
        // the dialog is gone; each is null-checked because either action may never have started.
        if (truncateTableFuture != null) truncateTableFuture.cancel(true);
        if (removeTableFuture != null) removeTableFuture.cancel(true);
    }

    @Override
    public void show() {
        // The buttons exist only after super.show, so it must run before super.getButton.
        super.show();
        Button positiveButton = super.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.redDark, getContext().getTheme()));
            // Setting the view's own click listener replaces the framework handler, so this dialog
            // stays open behind the confirmation dialog.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirmation step: the table is removed only if the user presses Remove in
                    // this second dialog, whose message ends with the table name in brackets, e.g.
                    // "... (orders)".
                    new AppDialog(getContext())
                            .setTitle(getContext().getString(R.string.Remove_table))
                            .setMessage(getContext().getString(R.string.Do_you_really_want_to_remove_this_table) + " (" + tableName + ")")
                            .setPositiveButton(getContext().getString(R.string.Remove), ResourcesCompat.getColor(getContext().getResources(), R.color.redDark, getContext().getTheme()), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Any earlier remove request is cancelled before a new one is
                                    // submitted, so only the latest confirmation keeps a live
                                    // future.
                                    if (removeTableFuture != null) removeTableFuture.cancel(true);
                                    // The cast makes the call use the submit overload that takes a
                                    // Runnable; the returned Future is kept for cancellation.
                                    removeTableFuture = executor.submit((Runnable) new RemoveTableRunnable(
                                            database,
                                            tableName,
                                            new RemoveTableRunnable.OnTableRemovedListener() {
                                                @Override
                                                public void tableRemoved(@NonNull String tableName) {
                                                    // Success path: close the progress dialog, show a
                                                    // toast, tell the owner, then close this dialog.
                                                    progressDialog.dismiss();
                                                    Toast.makeText(getContext(), getContext().getString(R.string.Table_successfully_removed), Toast.LENGTH_SHORT).show();
                                                    if (interactionListener != null) interactionListener.tableRemoved(tableName);
                                                    dismiss();
                                                }
                                                @Override
                                                public Context executionError(Exception exception, @Nullable String mysqlError) {
                                                    // On failure the progress dialog closes and the
                                                    // exception message is toasted, but this dialog
                                                    // stays open so the user can retry or cancel.
                                                    progressDialog.dismiss();
                                                    Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
                                                    return null;
                                                }
                                            }
                                    ));
                                    // The progress dialog is shown right after submission and made
                                    // cancelable, so the user can abandon a slow removal.
                                    progressDialog.show(getContext().getString(R.string.Processing_request));
                                    progressDialog.setCancelable(true);
                                    // This listener replaces any one set by an earlier Empty
                                    // action, so cancelling the progress dialog affects only the
                                    // remove future.
                                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            if (removeTableFuture != null) removeTableFuture.cancel(true);
                                        }
                                    });
                                }
                            })
                            .setNegativeButton(getContext().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) { }
                            })
                            .show();
                }
            });
        }
        // Empty mirrors Remove: red text, a confirmation dialog, then a TruncateTableRunnable on
        // the same executor.
        Button neutralButton = super.getButton(AlertDialog.BUTTON_NEUTRAL);
        if (neutralButton != null) {
            neutralButton.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.redDark, getContext().getTheme()));
            neutralButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AppDialog(getContext())
                            .setTitle(getContext().getString(R.string.Empty_table))
                            .setMessage(getContext().getString(R.string.Do_you_really_want_to_empty_this_table) + " (" + tableName + ")")
                            .setPositiveButton(getContext().getString(R.string.to_Empty), ResourcesCompat.getColor(getContext().getResources(), R.color.redDark, getContext().getTheme()), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A previous truncate request is cancelled before the new
                                    // submission.
                                    if (truncateTableFuture != null) truncateTableFuture.cancel(true);
                                    truncateTableFuture = executor.submit((Runnable) new TruncateTableRunnable(
                                            database,
                                            tableName,
                                            new TruncateTableRunnable.OnTableRemovedListener() {
                                                @Override
                                                public void tableTruncated(@NonNull String tableName) {
                                                    // On success the table is emptied but still exists;
                                                    // the owner is told through tableEmptied and this
                                                    // dialog closes.
                                                    progressDialog.dismiss();
                                                    Toast.makeText(getContext(), getContext().getString(R.string.Table_successfully_emptied), Toast.LENGTH_SHORT).show();
                                                    if (interactionListener != null) interactionListener.tableEmptied(tableName);
                                                    dismiss();
                                                }
                                                @Override
                                                public Context executionError(Exception exception, @Nullable String mysqlError) {
                                                    // Failure handling matches remove: the progress
                                                    // dialog closes, the message is toasted and this
                                                    // dialog stays open.
                                                    progressDialog.dismiss();
                                                    Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
                                                    return null;
                                                }
                                            }
                                    ));
                                    progressDialog.show(getContext().getString(R.string.Processing_request));
                                    progressDialog.setCancelable(true);
                                    // Points the shared progress dialog's cancel at the truncate
                                    // future, replacing any remove listener set before.
                                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            if (truncateTableFuture != null) truncateTableFuture.cancel(true);
                                        }
                                    });
                                }
                            })
                            .setNegativeButton(getContext().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) { }
                            })
                            .show();
                }
            });
        }
    }
}
