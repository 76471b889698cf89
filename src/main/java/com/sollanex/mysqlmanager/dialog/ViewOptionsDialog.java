/*
 * Shows a dialog for one database view with three choices: drop it, edit it, or close. The
 * constructor sets the title, message and buttons through super calls, because the class's own
 * setter overrides are empty. Those empty overrides also mean outside code cannot change the
 * dialog's content or cancel listener. Once shown, the Remove button is rewired to submit a DROP
 * VIEW query to the dialog's executor. The dialog stays open until that query succeeds, then
 * reports the removal through InteractionListener. A pending query is cancelled when the dialog
 * leaves the window.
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
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.sollanex.classes.ExecutorService;
import com.sollanex.dialog.ProgressDialog;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.MySQLView;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import java.util.concurrent.Future;

public class ViewOptionsDialog extends AlertDialog {

    /**
     * viewRemoved follows a successful drop, and updateView comes from the neutral Edit button.
     * canceled fires only on a real cancel; the Cancel button only dismisses, so it does not reach
     * canceled.
     */
    public interface InteractionListener {
        void viewRemoved(MySQLView view);

        void updateView(MySQLView view);

        void canceled();
    }

    private ProgressDialog progressDialog;
    private RemoteDatabase database;
    /**
     * init() reads view.name, so this must be set, and non-null, before init() runs.
     */
    private MySQLView view;
    private InteractionListener interactionListener;
    private final ExecutorService executor = ExecutorService.newSingleThreadExecutor();
    /**
     * Holds the future of the latest DROP VIEW, so a repeated click or detaching can cancel it.
     */
    private Future<?> executeQuery;

    public ViewOptionsDialog(@NonNull Context context, RemoteDatabase database, MySQLView view, InteractionListener interactionListener) {
        super(context);
        this.database = database;
        this.view = view;
        this.interactionListener = interactionListener;
        // init() reads the fields assigned above, so it has to run after them.
        init();
    }

    private void init() {
        // The dialog never shows this progress dialog itself; each QueryRunnable receives it
        // through setProgressDialog.
        progressDialog = new ProgressDialog(getContext());
        // The calls go through super because the overrides of setTitle, setMessage, setButton and
        // setOnCancelListener below do nothing.
        super.setTitle(getContext().getString(R.string.Database_view));
        super.setMessage(view.name);
        // The empty listener only creates the button. show() replaces its View listener, so Remove
        // does not dismiss the dialog on click.
        super.setButton(BUTTON_POSITIVE, getContext().getString(R.string.Remove), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        super.setButton(BUTTON_NEGATIVE, getContext().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // This runs on a cancel such as the back key, not on the dismissals that follow button
        // clicks.
        super.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (interactionListener != null) {
                    interactionListener.canceled();
                }
            }
        });
        // After updateView the default button handling dismisses the dialog; no query runs for
        // this choice.
        super.setButton(BUTTON_NEUTRAL, getContext().getString(R.string.to_Edit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (interactionListener != null) {
                    interactionListener.updateView(view);
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (executeQuery != null) {
            // cancel(true) asks the executor to interrupt a DROP VIEW that is still pending once
            // the dialog leaves the window.
            executeQuery.cancel(true);
        }
    }

    /**
     * This setter and the others below are no-ops that freeze what init() configured; a caller's
     * change is silently ignored.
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
     * Ignoring replacements keeps the init() listener that forwards cancels to
     * InteractionListener.canceled().
     */
    @Override
    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener onCancelListener) {
    }

    /**
     * Outside callers always get null; show() uses super.getButton instead.
     */
    @Override
    public Button getButton(int whichButton) {
        return null;
    }

    @Override
    public void show() {
        super.show();

        // This lookup only works after super.show(), because the dialog creates its buttons then.
        Button positiveButton = super.getButton(BUTTON_POSITIVE);
        if (positiveButton != null) {
            // Red text marks Remove as the destructive choice.
            positiveButton.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.redDark, getContext().getTheme()));
            // Replacing the View listener bypasses AlertDialog's dismiss-on-click, so the dialog
            // closes only in executionSuccessful.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel any running drop query
                    if (executeQuery != null) {
                        // This cancels a drop from an earlier click, so repeated clicks do not
                        // stack several DROP VIEW queries.
                        executeQuery.cancel(true);
                    }

                    // Create query (backticks in the identifier are doubled)
                    String query = "DROP VIEW `" + view.name.replace("`", "``") + "`";

                    // Execute query
                    executeQuery = executor.submit(new QueryRunnable(database,
                            query,
                            null,
                            new QueryRunnable.ExecutionListener<Void>() {
                                // Left empty; this dialog reacts only to executionSuccessful and
                                // executionError.
                                @Override
                                public void querySuccessful(Void result, long executionTimeInNanoSecond) {

                                }

                                // Example: a view named v`1 is dropped with DROP VIEW `v``1`. The
                                // owner is told through viewRemoved before dismiss() closes the
                                // dialog.
                                @Override
                                public void executionSuccessful(int affectedRows) {
                                    Toast.makeText(getContext(), getContext().getString(R.string.Successfully_removed), Toast.LENGTH_SHORT).show();

                                    if (interactionListener != null) {
                                        interactionListener.viewRemoved(view);
                                    }

                                    dismiss();
                                }

                                // Only the dialog's context is returned. Nothing here dismisses
                                // the dialog on failure, so Remove can be pressed again.
                                @Override
                                public Context executionError(Exception exception, String executedQuery) {
                                    return getContext();
                                }
                            }).setProgressDialog(progressDialog));
                }
            });
        }

    }
}
