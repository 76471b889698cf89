/*
 * Shows a confirmation for one stored routine, titled by whether it is a function or a procedure,
 * with Remove, Cancel and Edit buttons. init() builds the title, message and buttons through super
 * calls during construction. show() then takes over the Remove button so that removal runs a DROP
 * statement through QueryRunnable on the dialog's executor. On success the InteractionListener
 * gets routineRemoved and the dialog dismisses; Edit forwards the routine through editRoutine, and
 * a back press or outside touch reports canceled. The Future of the running drop is shared by the
 * click handler and onDetachedFromWindow, which cancels it once the dialog leaves the window.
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
import com.sollanex.mysqlmanager.classes.MySQLRoutine;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import java.util.concurrent.Future;

public class RoutineOptionsDialog extends AlertDialog{

    private RemoteDatabase database;
    /**
     * Replaced by the constructor's argument, which must be non-null because init() reads its type
     * and name during construction.
     */
    private MySQLRoutine routine = new MySQLRoutine();
    private InteractionListener interactionListener;
    private final ExecutorService executor = ExecutorService.newSingleThreadExecutor();
    /**
     * Future of the latest drop; a new Remove click cancels it before submitting again, and
     * detaching from the window cancels it too.
     */
    private Future<?> executeQuery;
    private ProgressDialog progressDialog;

    /**
     * Fields are assigned before init() runs because init() reads routine and its callbacks use
     * the listener field.
     */
    public RoutineOptionsDialog(@NonNull Context context ,RemoteDatabase database, MySQLRoutine routine, InteractionListener interactionListener) {
        super(context);
        this.database = database;
        this.routine = routine;
        this.interactionListener = interactionListener;
        init();
    }

    private void init(){
        progressDialog = new ProgressDialog(getContext());
        // Any type other than FUNCTION or PROCEDURE leaves the title empty.
        super.setTitle(routine.type == MySQLRoutine.Type.FUNCTION ? getContext().getString(R.string.Database_function)
                : routine.type == MySQLRoutine.Type.PROCEDURE ? getContext().getString(R.string.Database_procedure)
                : ""
        );
        super.setMessage(routine.name);
        // Empty on purpose: setting the label makes the framework create the button, and show()
        // then replaces its click behaviour.
        super.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.Remove), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        // Cancel relies on the default button handling, which dismisses rather than cancels, so
        // canceled() is not reported for this button.
        super.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(R.string.Cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        super.setButton(AlertDialog.BUTTON_NEUTRAL, getContext().getString(R.string.to_Edit), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (interactionListener != null){
                    interactionListener.editRoutine(routine);
                }
            }
        });
        // Fires on back press or outside touch, not on button presses, since those dismiss the
        // dialog instead of cancelling it.
        super.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (interactionListener != null){
                    interactionListener.canceled();
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Requests cancellation, with interruption, of a drop still in flight once the dialog is
        // gone.
        if (executeQuery != null){
            executeQuery.cancel(true);
        }
    }

    @Override
    public void show() {
        super.show();
        // super.getButton is needed because this class's own getButton returns null, and the
        // button exists only after super.show().
        Button positiveButton = super.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null){
            positiveButton.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.redDark, getContext().getTheme()));
            // A View click listener replaces the AlertDialog handler, so the dialog no longer
            // closes automatically; it stays open while the drop runs and closes only on success.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (executeQuery != null){
                        executeQuery.cancel(true);
                    }

                    // Backticks inside a quoted identifier are escaped by doubling them
                    String query = " DROP " + routine.type.name() + "`" + String.valueOf(routine.name).replace("`", "``") + "` ";

                    // The drop is submitted to this dialog's executor with the shared
                    // progressDialog attached, and its Future is kept so later clicks or detaching
                    // can cancel it.
                    executeQuery = executor.submit(new QueryRunnable<Void>(database, query, null, new QueryRunnable.ExecutionListener<Void>() {
                        @Override public void executionSuccessful(int affectedRows) {
                            Toast.makeText(getContext(), getContext().getString(R.string.Successfully_removed), Toast.LENGTH_SHORT).show();
                            if (interactionListener != null){
                                interactionListener.routineRemoved(routine);
                            }
                            // Dismissal comes after routineRemoved, so the listener learns of the
                            // removal before the dialog closes.
                            dismiss();
                        }
                        @Override public void querySuccessful(Void results, long time) {}
                        // On failure the dialog is not dismissed, so Remove can be pressed again;
                        // the dialog's context is handed back to QueryRunnable.
                        @Override public Context executionError(Exception exception, String executedQuery){
                            return getContext();
                        }
                    }).setProgressDialog(progressDialog));
                }
            });
        }
        Button neutralButton = super.getButton(AlertDialog.BUTTON_NEUTRAL);

    }

    // The dialog's content is fixed in init(); external changes are ignored
    @Override
    public Button getButton(int whichButton) {
        return null;
    }

    /**
     * init() reaches the real setters through super, so these empty overrides only block callers
     * outside the class.
     */
    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {}

    @Override
    public void setButton(int whichButton, CharSequence text, Drawable icon, DialogInterface.OnClickListener listener) {}

    @Override
    public void setButton(int whichButton, CharSequence text, Message msg) {}

    @Override
    public void setMessage(CharSequence message) {}

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {}

    @Override
    public void setTitle(int titleId) {}

    @Override
    public void setTitle(CharSequence title) {}

    /**
     * Every call site checks for a null listener first, so passing null simply drops these
     * notifications.
     */
    public interface InteractionListener{
        void routineRemoved(MySQLRoutine routine);
        void editRoutine(MySQLRoutine routine);
        void canceled();
    }

}
