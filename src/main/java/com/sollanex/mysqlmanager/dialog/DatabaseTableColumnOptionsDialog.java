/*
 * Shows the options for one existing table column: a dialog titled with the column name whose
 * Remove, Modify and Cancel buttons drive a removal or an edit on the remote database. Remove
 * submits a RemoveColumnRunnable straight away, while Modify opens a MySQLColumnCreateEditDialog
 * and submits a ModifyColumnRunnable once that edit is confirmed. Both jobs run on one
 * single-thread executor, show a cancellable progress dialog, and report success to the
 * InteractionListener before dismissing this dialog. When no character sets and collations are
 * passed in, they are fetched in the background for the edit form. All pending jobs are cancelled
 * when the dialog leaves the window.
 */
package com.sollanex.mysqlmanager.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.sollanex.classes.ExecutorService;
import com.sollanex.dialog.ProgressDialog;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.DatabaseCharacterSetsCollations;
import com.sollanex.mysqlmanager.classes.MySQLColumn;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.runnable.ModifyColumnRunnable;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;
import com.sollanex.mysqlmanager.runnable.RemoveColumnRunnable;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class DatabaseTableColumnOptionsDialog
    extends AlertDialog {
    /**
     * Table that the column belongs to; it is passed to both the remove and the modify runnable.
     */
    private String tableName = "";

    /**
     * May be null or empty, in which case init starts a background fetch.
     */
    private DatabaseCharacterSetsCollations characterSetsCollations;
    /**
     * The column as it currently exists. Its name is the dialog message and the removal target,
     * and its index is compared with the edited column before a modify.
     */
    private MySQLColumn columnDefinition;
    private RemoteDatabase database;
    /**
     * Edit form created once in init and reused on every Modify click. Its interaction listener is
     * replaced on each click.
     */
    private MySQLColumnCreateEditDialog columnCreateEditDialog;
    /**
     * One progress indicator shared by remove and modify; every success or error callback
     * dismisses it.
     */
    private ProgressDialog progressDialog;

    private InteractionListener interactionListener;

    /**
     * A single worker thread, so the fetch, removal and modification never run at the same time.
     * Submitted jobs run in submission order.
     */
    private final ExecutorService executor = ExecutorService.newSingleThreadExecutor();
    /**
     * These handles are kept so that a request can be cancelled when it is replaced, when the
     * progress dialog is cancelled, or when this dialog detaches.
     */
    private Future<?> getDatabaseCharacterSetsCollationsFuture;
    private Future<?> removeColumnFuture;
    private Future<?> modifyColumnFuture;

    public DatabaseTableColumnOptionsDialog(
        Context context,
        RemoteDatabase remoteDatabase,
        String tableName,
        MySQLColumn columnDefinition,
        DatabaseCharacterSetsCollations characterSetsCollations,
        InteractionListener interactionListener) {

        super(
            context);

        this.database = remoteDatabase;
        this.tableName = tableName;
        this.columnDefinition = columnDefinition;
        this.characterSetsCollations = characterSetsCollations;
        this.interactionListener = interactionListener;

        // The fields are assigned before init because init reads the column, the collations and
        // the listener.
        init();
    }

    /**
     * The edit form gets an empty DatabaseCharacterSetsCollations when none was passed, so it
     * never receives null; getCharacterSetsCollations fills it in later. Title, message, buttons
     * and cancel listener all go through super, because this class overrides those setters with
     * empty bodies.
     */
    private void init() {
        // Create progress dialog.
        progressDialog = new ProgressDialog(
            getContext());

        // Create column modifier dialog.
        columnCreateEditDialog = new MySQLColumnCreateEditDialog(
            getContext(),
            characterSetsCollations != null
                ? characterSetsCollations
                : new DatabaseCharacterSetsCollations(),
            new ArrayList<>(),
            columnDefinition);

        // The name field is disabled, so the edit form can change the column's attributes but not
        // its name.
        columnCreateEditDialog.getColumnDefinitionLayout().getNameEditText().setEnabled(
            false);

        // Set dialog title and contents.
        super.setTitle(
            getContext().getString(
                R.string.Table_column));
        super.setMessage(
            columnDefinition.name);

        // Set buttons.
        super.setButton(
            AlertDialog.BUTTON_POSITIVE,
            getContext().getString(
                R.string.Remove),
            new DialogInterface.OnClickListener() {

                // Placeholder only. The real Remove handler is attached in show, once the button
                // exists.
                @Override
                public void onClick(
                    DialogInterface dialog,
                    int which) {

                    // NOOP
                }
            });

        super.setButton(
            AlertDialog.BUTTON_NEGATIVE,
            getContext().getString(
                R.string.Cancel),
            new DialogInterface.OnClickListener() {

                // With this empty listener, Cancel only closes the dialog. It does not call
                // interactionListener.canceled, which is reached only through the cancel listener
                // below.
                @Override
                public void onClick(
                    DialogInterface dialog,
                    int which) {

                    // NOOP
                }
            });

        super.setButton(
            AlertDialog.BUTTON_NEUTRAL,
            getContext().getString(
                R.string.to_Modify),
            new DialogInterface.OnClickListener() {

                // Placeholder, replaced in show just like the Remove handler.
                @Override
                public void onClick(
                    DialogInterface dialog,
                    int which) {

                    // NOOP
                }
            });

        // Connect cancel listener.
        super.setOnCancelListener(
            new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(
                    DialogInterface dialog) {

                    // Runs when the dialog is cancelled, for example with the back key or a touch
                    // outside. It does not run when a button closes the dialog.
                    if(interactionListener != null) {
                        interactionListener.canceled();
                    }
                }
            });

        // Get database character sets collations.
        if(characterSetsCollations == null
            || characterSetsCollations.getMap().size() == 0) {

            // Fetched only when none were given or the map is empty. On success the edit form
            // receives the loaded set.
            getCharacterSetsCollations();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancel pending request.
        if(getDatabaseCharacterSetsCollationsFuture != null) {
            // cancel(true) drops a queued job and also requests interruption of a job that is
            // already running.
            getDatabaseCharacterSetsCollationsFuture.cancel(
                true);
        }

        if(removeColumnFuture != null) {
            removeColumnFuture.cancel(
                true);
        }

        if(modifyColumnFuture != null) {
            modifyColumnFuture.cancel(
                true);
        }
    }

    @Override
    public void show() {
        // The buttons exist only after super.show, so the handlers below must be attached after
        // that call.
        super.show();

        // Connect remove button.
        Button removeButton = super.getButton(
            AlertDialog.BUTTON_POSITIVE);

        if(removeButton != null) {
            removeButton.setTextColor(
                ResourcesCompat.getColor(
                    getContext().getResources(),
                    R.color.redDark,
                    getContext().getTheme()));

            // A View.OnClickListener replaces the dialog's own button handler, so pressing Remove
            // no longer closes the dialog. It stays open until the success callback calls dismiss.
            removeButton.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(
                        View v) {

                        // Any pending removal is cancelled before a new one is submitted, so
                        // repeated taps leave only the latest one in this handle.
                        if(removeColumnFuture != null) {
                            removeColumnFuture.cancel(
                                true);
                        }

                        removeColumnFuture = executor.submit(
                            new RemoveColumnRunnable(
                                database,
                                tableName,
                                columnDefinition.name,
                                new RemoveColumnRunnable.OnColumnRemovedListener() {

                                    @Override
                                    public void columnRemoved(
                                        String tableName,
                                        String columnName) {

                                        // On success the progress dialog closes and a toast
                                        // confirms the removal. The listener then gets the
                                        // original column definition rather than the names passed
                                        // back, and this dialog closes.
                                        progressDialog.dismiss();
                                        Toast.makeText(
                                            getContext(),
                                            getContext().getString(
                                                R.string.Column_successfully_removed),
                                            Toast.LENGTH_SHORT).
                                            show();

                                        if(interactionListener != null) {
                                            interactionListener.columnRemoved(
                                                columnDefinition);
                                        }

                                        // Dismiss dialog.
                                        dismiss();
                                    }

                                    @Override
                                    public Context executionError(
                                        Exception exception,
                                        String query) {

                                        // On failure only the progress dialog closes. This dialog
                                        // stays open with the error message in a short toast, so
                                        // the user can retry or cancel.
                                        progressDialog.dismiss();
                                        Toast.makeText(
                                            getContext(),
                                            exception.getMessage(),
                                            Toast.LENGTH_SHORT).
                                            show();

                                        return null;
                                    }
                                }));

                        // The progress dialog is shown after submission; its cancel listener below
                        // aborts the removal.
                        progressDialog.show(
                            getContext().getString(
                                R.string.Processing_request));

                        progressDialog.setCancelable(
                            true);

                        progressDialog.setOnCancelListener(
                            new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(
                                    DialogInterface dialog) {

                                    // Cancelling the progress dialog, for example with back,
                                    // cancels the pending removal while this dialog stays open.
                                    if(removeColumnFuture != null) {
                                        removeColumnFuture.cancel(
                                            true);
                                    }
                                }
                            });
                    }
                });
        }

        // Connect modify button.
        Button modifyButton = super.getButton(
            AlertDialog.BUTTON_NEUTRAL);

        if(modifyButton != null) {
            modifyButton.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(
                        View v) {

                        // A fresh listener is installed on every click, just before the edit form
                        // is shown.
                        columnCreateEditDialog.setInteractionListener(
                            new MySQLColumnCreateEditDialog.InteractionListener() {

                                @Override
                                public void continued(
                                    MySQLColumn column) {

                                    // The column's existing key is not added again: a second
                                    // primary key fails (1068) and a unique one is doubled.
                                    if(column.getWhichIndex() == columnDefinition.getWhichIndex()) {
                                        column.setWhichIndex(null);
                                    }

                                    if(modifyColumnFuture != null) {
                                        modifyColumnFuture.cancel(
                                            true);
                                    }

                                    // The edited column is sent, not columnDefinition, so
                                    // everything changed in the edit form is applied to the named
                                    // table.
                                    modifyColumnFuture = executor.submit(
                                        new ModifyColumnRunnable(
                                            database,
                                            column,
                                            tableName,
                                            new ModifyColumnRunnable.OnColumnModifiedListener() {

                                                @Override
                                                public void columnModified(
                                                    MySQLColumn column) {

                                                    // On success the listener receives the column passed
                                                    // back by the runnable, and this dialog closes.
                                                    progressDialog.dismiss();

                                                    // Notify listener.
                                                    if(interactionListener != null) {
                                                        interactionListener.columnModified(
                                                            column);
                                                    }

                                                    // Dismiss dialog.
                                                    dismiss();
                                                }

                                                @Override
                                                public Context executionError(
                                                    Exception exception,
                                                    String query) {

                                                    // Errors appear in a long toast, and this dialog
                                                    // stays open for another attempt.
                                                    progressDialog.dismiss();

                                                    Toast.makeText(
                                                        getContext(),
                                                        exception.getMessage(),
                                                        Toast.LENGTH_LONG).
                                                        show();

                                                    return null;
                                                }
                                            }));

                                    progressDialog.show(
                                        getContext().getString(
                                            R.string.Processing_request));

                                    progressDialog.setCancelable(
                                        true);

                                    progressDialog.setOnCancelListener(
                                        new DialogInterface.OnCancelListener() {

                                            @Override
                                            public void onCancel(
                                                DialogInterface dialog) {

                                                // Cancelling the progress dialog cancels the
                                                // modification in flight.
                                                if(modifyColumnFuture != null) {
                                                    modifyColumnFuture.cancel(
                                                        true);
                                                }
                                            }
                                        });
                                }

                                // Closing the edit form without confirming submits nothing.
                                @Override
                                public void canceled() {
                                }
                            });

                        // Show column modifier dialog.
                        columnCreateEditDialog.show();
                    }
                });
        }
    }

    /**
     * Replaces any earlier fetch with a new one on the shared executor. A failed fetch has no
     * effect: executionError only returns null, and the edit form keeps the collations it was
     * built with.
     */
    private void getCharacterSetsCollations() {
        if(getDatabaseCharacterSetsCollationsFuture != null) {
            getDatabaseCharacterSetsCollationsFuture.cancel(
                true);
        }

        getDatabaseCharacterSetsCollationsFuture = executor.submit(
            QueryRunnable.getCharacterSetsCollations(
                database,
                new QueryRunnable.ExecutionListener<DatabaseCharacterSetsCollations>() {

                    @Override
                    public void querySuccessful(
                        DatabaseCharacterSetsCollations element,
                        long executionTime) {

                        columnCreateEditDialog.setCharacterSetsCollations(
                            element);
                    }

                    @Override
                    public void executionSuccessful(
                        int affectedRows) {
                    }

                    @Override
                    public Context executionError(
                        Exception exception,
                        String query) {

                        return null;
                    }
                }));
    }

    @Override
    public Button getButton(
        int whichButton) {

        // Returns null to outside callers so the handlers attached in show cannot be reached. This
        // class itself uses super.getButton.
        return null;
    }

    /**
     * These setters ignore their arguments, so the title, message, buttons and cancel listener set
     * in init stay as they are.
     */
    @Override
    public void setTitle(
        CharSequence title) {

        // NOOP
    }

    @Override
    public void setTitle(
        int title) {

        // NOOP
    }

    @Override
    public void setMessage(
        CharSequence message) {

        // NOOP
    }

    @Override
    public void setButton(
        int whichButton,
        CharSequence text,
        DialogInterface.OnClickListener listener) {

        // NOOP
    }

    @Override
    public void setButton(
        int whichButton,
        CharSequence text,
        Drawable icon,
        DialogInterface.OnClickListener listener) {

        // NOOP
    }

    @Override
    public void setButton(
        int whichButton,
        CharSequence text,
        Message msg) {

        // NOOP
    }

    @Override
    public void setOnCancelListener(
        DialogInterface.OnCancelListener listener) {

        // NOOP
    }

    // Interfaces.
    public interface InteractionListener {
        /**
         * columnModified gets the column from the modify callback, columnRemoved gets the original
         * definition, and canceled fires only when this dialog is cancelled.
         */
        void columnModified(
            MySQLColumn column);

        void columnRemoved(
            MySQLColumn column);

        void canceled();
    }
}
