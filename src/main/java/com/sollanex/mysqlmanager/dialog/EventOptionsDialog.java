/*
 * Offers removal or update of a MySQL event from a plain AlertDialog whose title is a fixed
 * resource string and whose message is the event name. init() sets the text and registers Remove,
 * Cancel and Update buttons. show() then takes over the Remove button, so a click submits a DROP
 * EVENT query through QueryRunnable on the dialog's executor. The Future is kept so that a later
 * click, or detaching from the window, cancels the pending query; success shows a toast, reports
 * eventRemoved and dismisses.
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
import com.sollanex.mysqlmanager.classes.MySQLEvent;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import java.util.concurrent.Future;

public class EventOptionsDialog extends AlertDialog {

    // Define variables
    private InteractionListener interactionListener;
    /**
     * Must be non-null: init() reads its name for the message, and the Remove handler builds the
     * query from it.
     */
    private MySQLEvent event = null;
    /**
     * Last submitted DROP query, cancelled with interruption before each new submit and on detach.
     */
    private Future<?> executeQueryFuture;
    private final ExecutorService executor = ExecutorService.newSingleThreadExecutor();
    private RemoteDatabase database;
    private ProgressDialog progressDialog;


    /**
     * Constructor
     *
     * @param context             an android.content.Context
     * @param event               the <code>MySQLEvent</code> to manage
     * @param interactionListener an <code>InteractionListener</code> for callbacks
     */
    public EventOptionsDialog(Context context, RemoteDatabase database, MySQLEvent event, InteractionListener interactionListener) {
        super(context);
        this.database = database;
        this.event = event;
        this.interactionListener = interactionListener;
        // Called after the fields are assigned, since it reads event.
        init();
    }

    /**
     * Init stuff
     */
    private void init() {
        // Handed to each QueryRunnable through setProgressDialog.
        progressDialog = new ProgressDialog(getContext());

        // Set dialog message and buttons
        super.setTitle(getContext().getString(R.string.Database_event));
        super.setMessage(event.name);

        // Set Positive Cancel and Neutral buttons
        super.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.Remove), new OnClickListener() {

            // Left empty; show() replaces the Remove button's click handling so it runs the DROP
            // query instead of closing the dialog.
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        super.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(R.string.Cancel), new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Reports editEvent for the Update button; AlertDialog then dismisses the dialog by
        // default.
        super.setButton(AlertDialog.BUTTON_NEUTRAL, getContext().getString(R.string.to_Update), new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (interactionListener != null)
                    interactionListener.editEvent(event);
            }
        });
        // Fires on back press or outside touch; the Cancel button closes without any callback.
        super.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (interactionListener != null)
                    interactionListener.canceled();
            }
        });
    }


    /**
     * Stops a DROP query still pending when the dialog leaves its window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Interrupt ongoing thread if any
        if (executeQueryFuture != null)
            executeQueryFuture.cancel(true);
    }

    @Override
    public void show() {
        super.show();
        // The button exists only after super.show(); super is used because this class's getButton
        // returns null.
        final Button deleteButton = super.getButton(AlertDialog.BUTTON_POSITIVE);
        if (deleteButton != null) {
            deleteButton.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.redDark, getContext().getTheme()));
            deleteButton.setOnClickListener(new View.OnClickListener() {

                // Cancels any pending DROP first, then quotes the name in backticks: a`b gives
                // DROP EVENT `a``b` with a leading and a trailing space.
                @Override
                public void onClick(View v) {

                    // Interrupt ongoing thread if any
                    if (executeQueryFuture != null)
                        executeQueryFuture.cancel(true);

                    // Build query (backticks in the identifier are escaped by doubling)
                    String query = " DROP EVENT `" + String.valueOf(event.name).replace("`", "``") + "` ";

                    // Execute query
                    executeQueryFuture = executor.submit(
                            new QueryRunnable(database, query, null, new QueryRunnable.ExecutionListener<Void>() {

                                // Ignores the result count and reports eventRemoved before
                                // dismissing.
                                @Override
                                public void executionSuccessful(int result) {
                                    Toast.makeText(getContext(), getContext().getString(R.string.Successfully_removed), Toast.LENGTH_SHORT).show();
                                    if (interactionListener != null)
                                        interactionListener.eventRemoved(event);
                                    dismiss();
                                }

                                @Override
                                public void querySuccessful(Void data, long time) {
                                }

                                // Hands back the dialog's context; nothing here closes the dialog
                                // on error.
                                @Override
                                public Context executionError(Exception e, String text) {
                                    return getContext();
                                }
                            }).setProgressDialog(progressDialog));
                }
            });
        }
        super.getButton(AlertDialog.BUTTON_NEUTRAL);
    }

    /**
     * This and the public setters below do nothing, so outside callers cannot read buttons or
     * alter the title, message, buttons or cancel listener.
     */
    public Button getButton(int whichButton) {
        return null;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
    }

    public void setTitle(CharSequence title) {
    }

    public void setTitle(int titleId) {
    }

    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
    }

    public void setButton(int whichButton, CharSequence text, Drawable icon, OnClickListener listener) {
    }

    public void setButton(int whichButton, CharSequence text, Message msg) {
    }

    public void setMessage(CharSequence message) {
    }


    /**
     * Listener to perform callbacks for this dialog
     */
    public interface InteractionListener {

        void editEvent(MySQLEvent event);

        /**
         * Reported after a successful DROP, before dismiss.
         */
        void eventRemoved(MySQLEvent event);

        /**
         * Triggered when the dialog is cancelled
         */
        void canceled();
    }

}
