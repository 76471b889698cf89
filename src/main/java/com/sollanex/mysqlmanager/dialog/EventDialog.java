/*
 * Displays the details of a MySQL event and offers to remove it or pass it on for editing. init()
 * inflates the layout and fills it from the MySQLEvent, with a set of fields that depends on
 * whether the event is one-time or recurring, then registers Remove, Cancel and Edit buttons.
 * show() then takes over the Remove button, so a click submits a DROP EVENT query through
 * QueryRunnable on the dialog's executor. The returned Future is kept so that a later click, or
 * the dialog leaving its window, cancels it. A successful drop shows a toast, reports eventRemoved
 * and dismisses; Edit reports editEvent, and a back press or outside touch reports canceled.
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
import com.sollanex.layout.InfoRow;
import com.sollanex.mysqlmanager.MainActivity;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.MySQLEvent;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.databinding.EventDialogBinding;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import java.util.concurrent.Future;

public class EventDialog extends AlertDialog {

    // Define variables
    private InteractionListener interactionListener;
    /**
     * Read by init() and the Remove handler; it must not be null, since init() dereferences it
     * straight away.
     */
    private MySQLEvent event = null;
    /**
     * Last submitted DROP query; replaced on every Remove click and cancelled with interruption
     * before a new submit and on detach.
     */
    private Future<?> executeQueryFuture;
    private final ExecutorService executor = ExecutorService.newSingleThreadExecutor();
    private RemoteDatabase database;
    private EventDialogBinding binding;
    /**
     * Handed to each QueryRunnable through setProgressDialog.
     */
    private ProgressDialog progressDialog;


    /**
     * Constructor
     *
     * @param context             an android.content.Context
     * @param database            the RemoteDatabase containing the event
     * @param event               the <code>MySQLEvent</code> to manage
     * @param interactionListener an <code>InteractionListener</code> for callbacks
     */
    public EventDialog(Context context, RemoteDatabase database, MySQLEvent event, InteractionListener interactionListener) {
        super(context);
        this.database = database;
        this.event = event;
        this.interactionListener = interactionListener;
        // Runs after the fields are assigned, since it reads event.
        init();
    }

    /**
     * Init stuff
     */
    private void init() {

        // Inflate binding
        binding = EventDialogBinding.inflate(getLayoutInflater());
        progressDialog = new ProgressDialog(getContext());
        // The title and event name go into views of this custom layout rather than the
        // AlertDialog's own title and message.
        super.setView(binding.getRoot());

        // Name and type
        binding.title.setText(getContext().getString(R.string.Database_event));
        binding.message.setText(event.name);
        binding.status.setText(event.status.name());
        binding.type.setText(event.type.name);

        // One time execution
        if (event.type == MySQLEvent.Type.ONE_TIME) {
            binding.executeAtBlock.setVisibility(View.VISIBLE);
            binding.interval.setVisibility(View.GONE);
            binding.begin.setVisibility(View.GONE);
            binding.end.setVisibility(View.GONE);
            // A missing time shows as empty text; otherwise its getTime() value is formatted with
            // MainActivity.sdfISOFull.
            if (event.getExecuteAt() != null)
                binding.executeAt.setText(MainActivity.sdfISOFull.format(event.getExecuteAt().getTime()));
            else
                binding.executeAt.setText("");
            // Fields of the hidden recurring layout are cleared.
            binding.interval.setText("");
            binding.begin.setText("");
            binding.end.setText("");

        }

        // Recurring execution
        else if (event.type == MySQLEvent.Type.RECURRING) {
            binding.executeAtBlock.setVisibility(View.GONE);
            binding.interval.setVisibility(View.VISIBLE);
            binding.begin.setVisibility(View.VISIBLE);
            binding.end.setVisibility(View.VISIBLE);
            binding.executeAt.setText("");
            // E.g. an intervalValue of 5 with an interval constant named MINUTE gives the Every
            // text, a space, 5, a space and MINUTE.
            binding.interval.setText(getContext().getString(R.string.Every) + " " + event.intervalValue + " " + event.interval.name());
            if (event.getStarts() != null)
                binding.begin.setText(MainActivity.sdfISOFull.format(event.getStarts().getTime()));
            else
                binding.begin.setText("");
            if (event.getEnds() != null)
                binding.end.setText(MainActivity.sdfISOFull.format(event.getEnds().getTime()));
            else
                binding.end.setText("");
        }

        // Definition
        if (event.definition != null) {
            // A non-null definition hides the info row; a null one leaves the definition empty and
            // shows a warning that it could not be retrieved.
            binding.definition.setText(event.definition);
            binding.infoRow.setVisibility(View.GONE);
        } else {
            binding.definition.setText("");
            binding.infoRow.set(InfoRow.Type.WARN, getContext().getString(R.string.Failed_to_retrieve_definition));
        }

        // On completion
        binding.onCompletion.setText(event.onCompletionPreserve() ? "PRESERVE" : "NOT PRESERVE");

        // Comment
        if (event.comment != null && event.comment.trim().length() > 0)
            binding.comment.setText(event.comment);
        else
            binding.comment.setText("");

        // Created time
        if (event.getCreated() != null)
            binding.created.setText(MainActivity.sdfISOFull.format(event.getCreated().getTime()));
        else
            binding.created.setText("");

        // Set Positive Cancel and Neutral buttons
        super.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.Remove), new OnClickListener() {

            // Left empty; show() replaces this button's click handling so Remove runs the DROP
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
        // AlertDialog's default button handling dismisses the dialog after editEvent is reported.
        super.setButton(AlertDialog.BUTTON_NEUTRAL, getContext().getString(R.string.to_Edit), new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (interactionListener != null)
                    interactionListener.editEvent(event);
            }
        });
        // Runs on back press or outside touch; the Cancel button dismisses without any callback.
        super.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (interactionListener != null)
                    interactionListener.canceled();
            }
        });
    }

    /**
     * Cancels with interruption a DROP query still pending when the dialog leaves its window.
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
        // Buttons exist only after super.show(), and super.getButton is needed because this
        // class's getButton returns null.
        final Button deleteButton = super.getButton(AlertDialog.BUTTON_POSITIVE);
        if (deleteButton != null) {
            deleteButton.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.redDark, getContext().getTheme()));
            deleteButton.setOnClickListener(new View.OnClickListener() {

                // A new click first cancels any pending DROP; the name is quoted in backticks, so
                // e.g. a`b becomes DROP EVENT `a``b`, and a null name becomes the text null.
                @Override
                public void onClick(View v) {

                    // Interrupt ongoing thread if any
                    if (executeQueryFuture != null)
                        executeQueryFuture.cancel(true);

                    // Build query (backticks in the identifier are escaped by doubling)
                    String query = "DROP EVENT `" + String.valueOf(event.name).replace("`", "``") + "` ";

                    // Execute query
                    executeQueryFuture = executor.submit(
                            new QueryRunnable(database, query, null, new QueryRunnable.ExecutionListener<Void>() {

                                // The result count is ignored; the listener hears eventRemoved
                                // before the dialog is dismissed.
                                @Override
                                public void executionSuccessful(int result) {
                                    Toast.makeText(getContext(), getContext().getString(R.string.Successfully_removed), Toast.LENGTH_SHORT).show();
                                    if (interactionListener != null)
                                        interactionListener.eventRemoved(event);
                                    dismiss();
                                }

                                // DROP returns no rows, so nothing is handled here.
                                @Override
                                public void querySuccessful(Void data, long time) {
                                }

                                // Returns the dialog's context to QueryRunnable; nothing here
                                // dismisses the dialog, so it stays open after an error.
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
     * This and the public setters below are overridden to do nothing, so outside calls cannot read
     * buttons or change the content, which init() fixes.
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

        /**
         * Called from the Edit button with the shown event.
         */
        void editEvent(MySQLEvent event);

        /**
         * Called after a successful DROP, just before the dialog is dismissed.
         */
        void eventRemoved(MySQLEvent event);

        /**
         * Triggered when the dialog is cancelled
         */
        void canceled();
    }

}
