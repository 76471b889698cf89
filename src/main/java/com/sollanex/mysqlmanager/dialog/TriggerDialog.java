/*
 * Shows one trigger's details in a custom view and lets the user drop it or ask the owner to edit
 * it. init inflates the view binding, fills its fields from the MySQLTrigger, and registers the
 * buttons and a cancel listener through super, since the public setters are overridden to ignore
 * calls. show attaches the Remove handler after super.show creates the buttons. That handler runs
 * DROP TRIGGER on a single-thread executor and, on success, notifies the listener and closes the
 * dialog. The query future is cancelled on a new Remove click and when the dialog detaches.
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
import com.sollanex.layout.InfoRow;
import com.sollanex.mysqlmanager.MainActivity;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.MySQLTrigger;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.databinding.TriggerDialogBinding;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import java.util.concurrent.Future;

/**
 * Class for dialog meant to view/manage trigger
 */
public class TriggerDialog extends AlertDialog {

    /**
     * editTrigger and triggerRemoved receive the trigger passed to the constructor; canceled fires
     * when the dialog is cancelled, for example by the back key.
     */
    public interface InteractionListener {
        void editTrigger(@NonNull MySQLTrigger trigger);
        void triggerRemoved(@NonNull MySQLTrigger trigger);
        void canceled();
    }

    private @Nullable InteractionListener interactionListener;
    private final @NonNull ExecutorService executor;
    private @Nullable Future<?> executeQuery;
    private @NonNull RemoteDatabase database;
    private @Nullable ProgressDialog progressDialog;
    private @NonNull MySQLTrigger trigger = null;
    /**
     * View binding for the custom layout; init assigns it before anything reads it.
     */
    private @NonNull TriggerDialogBinding binding;

    public TriggerDialog(@NonNull Context context, @NonNull RemoteDatabase database, @NonNull MySQLTrigger trigger, @Nullable InteractionListener interactionListener) {
        super(context);
        this.executor = ExecutorService.newSingleThreadExecutor();
        this.database = database;
        this.trigger = trigger;
        this.interactionListener = interactionListener;
        init();
    }

    private void init() {
        // The binding must be inflated before setView and before any field is filled, so this step
        // comes first.
        binding = TriggerDialogBinding.inflate(getLayoutInflater());
        progressDialog = new ProgressDialog(getContext());

        // The custom view carries its own title and message, which is why AlertDialog's setTitle
        // and setMessage are not used here.
        super.setView(binding.getRoot());
        binding.title.setText(getContext().getString(R.string.Database_trigger));
        binding.message.setText(trigger.name);
        binding.table.setText(trigger.eventObjectTable);
        binding.timing.setText(trigger.actionTiming.name());
        binding.event.setText(trigger.eventManipulation.name());
        // A null actionStatement means the definition could not be read: the text is cleared and
        // the info row shows a warning instead of being hidden.
        if (trigger.actionStatement != null) {
            binding.definition.setText(trigger.actionStatement);
            binding.infoRow.setVisibility(View.GONE);
        } else {
            binding.definition.setText("");
            binding.infoRow.set(InfoRow.Type.WARN, getContext().getString(R.string.Failed_to_retrieve_definition));
        }
        // The creation time is formatted with MainActivity.sdfISOFull when it is known, and left
        // blank otherwise.
        if (trigger.getCreated() != null) binding.created.setText(MainActivity.sdfISOFull.format(trigger.getCreated().getTime()));
        else binding.created.setText("");
        super.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.Remove), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        // Cancel does nothing beyond the framework's dismiss, and a dismiss does not trigger the
        // cancel listener, so canceled is not reported for this button.
        super.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // The framework closes the dialog after editTrigger is called.
        super.setButton(AlertDialog.BUTTON_NEUTRAL, getContext().getString(R.string.to_Edit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (interactionListener != null) interactionListener.editTrigger(trigger);
            }
        });
        // Registered through super because this class's setOnCancelListener override discards its
        // argument.
        super.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (interactionListener != null) interactionListener.canceled();
            }
        });
    }

    /**
     * These overrides ignore outside calls, so the setup done in init cannot be replaced later.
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
     * Returns null to callers; show uses super.getButton to get the real button.
     */
    @Override
    public Button getButton(int whichButton) { return null; }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending DROP once the dialog leaves the window, because the query's callbacks
        // use this dialog.
        if (executeQuery != null) executeQuery.cancel(true);
    }

    @Override
    public void show() {
        // super.show creates the buttons, so it must come before super.getButton.
        super.show();
        Button positiveButton = super.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.redDark, getContext().getTheme()));
            // The view-level listener replaces the framework handler, so the dialog stays open
            // while the drop runs.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new click cancels any earlier drop request first.
                    if (executeQuery != null) executeQuery.cancel(true);
                    // Backticks in the name are doubled for quoting: a name a`b yields DROP
                    // TRIGGER `a``b`.
                    String query = "DROP TRIGGER `" + trigger.name.replace("`", "``") + "` ";
                    executeQuery = executor.submit(
                            new QueryRunnable(
                                    database,
                                    query,
                                    null,
                                    new QueryRunnable.ExecutionListener<Void>() {
                                        @Override
                                        public void querySuccessful(Void data, long affectedRows) {}
                                        // On success: show a toast, report the trigger to the
                                        // owner, then close.
                                        @Override
                                        public void executionSuccessful(int actionId) {
                                            Toast.makeText(getContext(), getContext().getString(R.string.Successfully_removed), Toast.LENGTH_SHORT).show();
                                            if (interactionListener != null) interactionListener.triggerRemoved(trigger);
                                            dismiss();
                                        }
                                        @Override
                                        public Context executionError(Exception exception, @Nullable String mysqlError) {
                                            // Returns null and shows nothing itself; after a
                                            // failure the dialog stays open.
                                            return null;
                                        }
                                    }
                            ).setProgressDialog(progressDialog)
                    );
                }
            });
        }
        super.getButton(AlertDialog.BUTTON_NEUTRAL);
    }
}
