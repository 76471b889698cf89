/*
 * Shows a dialog for one database trigger with three choices: drop it, edit it, or close. The
 * constructor sets the title, message and buttons through super calls, because this class's own
 * setter overrides do nothing, so outside code cannot change the dialog later. The Remove button
 * exists only after show(), which then takes over its click handling. That handler submits a DROP
 * TRIGGER query to the dialog's executor, and the dialog closes itself only when the query reports
 * success. The owner hears about each outcome through InteractionListener. Any pending query is
 * cancelled when the dialog leaves the window.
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
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.sollanex.classes.ExecutorService;
import com.sollanex.dialog.ProgressDialog;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.MySQLTrigger;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import java.util.concurrent.Future;

public class TriggerOptionsDialog extends AlertDialog {

    private ProgressDialog progressDialog;
    /**
     * init() reads trigger.name for the message, so the constructor must assign this before init()
     * runs; a null trigger fails there.
     */
    private MySQLTrigger trigger = null;
    private RemoteDatabase database;
    private InteractionListener interactionListener;
    private final ExecutorService executor = ExecutorService.newSingleThreadExecutor();
    /**
     * Holds the future of the most recently submitted drop, so a repeated click or detaching from
     * the window can cancel it.
     */
    private Future<?> executeQuery;

    /**
     * triggerRemoved follows a successful drop, and editTrigger comes from the neutral button.
     * canceled fires only on a real cancel; the Cancel button only dismisses, so it does not reach
     * canceled.
     */
    public interface InteractionListener {
        void triggerRemoved(MySQLTrigger trigger);

        void editTrigger(MySQLTrigger trigger);

        void canceled();
    }

    public TriggerOptionsDialog(@NonNull Context context,
                                RemoteDatabase database,
                                MySQLTrigger trigger,
                                InteractionListener interactionListener) {
        super(context);
        this.database = database;
        this.trigger = trigger;
        this.interactionListener = interactionListener;
        // init() reads the three fields above, so they must be assigned before this call.
        init();
    }

    private void init() {
        // The dialog never shows this progress dialog itself; it is passed to each QueryRunnable
        // through setProgressDialog.
        progressDialog = new ProgressDialog(getContext());
        // The calls go through super because this class's setTitle, setMessage, setButton and
        // setOnCancelListener overrides are empty; calling them would silently do nothing.
        super.setTitle(getContext().getString(R.string.Database_trigger));
        super.setMessage(trigger.name);
        // The empty listener only makes AlertDialog create the button. show() later replaces the
        // button's View listener, so the usual dismiss-on-click never happens for Remove.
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
        // AlertDialog's default button handling dismisses the dialog after editTrigger returns; no
        // query runs for this choice.
        super.setButton(BUTTON_NEUTRAL, getContext().getString(R.string.to_Update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (interactionListener != null) {
                    interactionListener.editTrigger(trigger);
                }
            }
        });
        // This listener fires on a cancel such as the back key, not on the button-driven
        // dismissals above.
        super.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (interactionListener != null) {
                    interactionListener.canceled();
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (executeQuery != null) {
            // cancel(true) asks the executor to interrupt a drop that is still pending, so its
            // outcome is not pursued after the dialog is gone.
            executeQuery.cancel(true);
        }
    }

    @Override
    public void show() {
        // The buttons exist only once the dialog has been shown, so super.getButton must come
        // after this call.
        super.show();

        Button positiveButton = super.getButton(BUTTON_POSITIVE);
        if (positiveButton != null) {
            // Red text marks Remove as the destructive choice.
            positiveButton.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.redDark, getContext().getTheme()));
            // Replacing the View listener bypasses AlertDialog's own handler, so the dialog stays
            // open while the query runs.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel any running drop query
                    if (executeQuery != null) {
                        // This cancels a drop from an earlier click before submitting a new one,
                        // so repeated clicks do not stack several drops.
                        executeQuery.cancel(true);
                    }

                    // Create query (backticks in the identifier are doubled)
                    String query = " DROP TRIGGER `" + trigger.name.replace("`", "``") + "` ";

                    // Execute query
                    executeQuery = executor.submit(new QueryRunnable(database,
                            query,
                            null,
                            new QueryRunnable.ExecutionListener<Void>() {
                                @Override
                                public void querySuccessful(Void result, long executionTimeInNanoSecond) {

                                }

                                // Example: for a trigger named a`b, the statement sent is DROP
                                // TRIGGER `a``b`. The owner is notified before dismiss() closes
                                // the dialog.
                                @Override
                                public void executionSuccessful(int affectedRows) {
                                    Toast.makeText(getContext(), getContext().getString(R.string.Successfully_removed), Toast.LENGTH_SHORT).show();

                                    if (interactionListener != null) {
                                        interactionListener.triggerRemoved(trigger);
                                    }

                                    dismiss();
                                }

                                // Only the dialog's context is returned. Nothing here dismisses
                                // the dialog on failure, so it stays open and Remove can be
                                // pressed again.
                                @Override
                                public Context executionError(Exception exception, String executedQuery) {
                                    return getContext();
                                }
                            }).setProgressDialog(progressDialog));
                }
            });
        }

        super.getButton(BUTTON_NEUTRAL);
    }

    /**
     * Outside callers always get null. show() reaches the buttons through super.getButton.
     */
    @Override
    public Button getButton(int whichButton) {
        return null;
    }

    /**
     * This and the setters below are no-ops. They freeze the title, message, buttons and cancel
     * listener from init(), and a caller's change is ignored without any error.
     */
    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
    }

    @Override
    public void setButton(int whichButton, CharSequence text, Drawable icon, DialogInterface.OnClickListener listener) {
    }

    @Override
    public void setButton(int whichButton, CharSequence text, Message msg) {
    }

    @Override
    public void setMessage(CharSequence message) {
    }

    /**
     * Ignoring replacements keeps the init() listener that forwards a cancel to
     * InteractionListener.canceled().
     */
    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
    }

    @Override
    public void setTitle(int titleId) {
    }

    @Override
    public void setTitle(CharSequence title) {
    }
}
