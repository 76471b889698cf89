/*
 * Shows the details of a stored MySQL function or procedure and lets the user edit or drop it.
 * init() fills a bound layout with the routine's type, name, parameter list, return type,
 * definition, comment and creation date, and registers the Remove, Cancel and Edit buttons through
 * the superclass. show() then takes over Remove, so a press runs a DROP query on a background
 * executor and the dialog closes only once that query reports success. Results reach the caller
 * through InteractionListener, and a query still pending when the dialog leaves its window is
 * cancelled.
 */
package com.sollanex.mysqlmanager.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.sollanex.classes.ExecutorService;
import com.sollanex.dialog.ProgressDialog;
import com.sollanex.layout.InfoRow;
import com.sollanex.mysqlmanager.MainActivity;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.MySQLParameter;
import com.sollanex.mysqlmanager.classes.MySQLRoutine;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.databinding.RoutineDialogBinding;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import java.util.concurrent.Future;

public class RoutineDialog extends AlertDialog {
    private RoutineDialogBinding binding;
    private ScrollView scrollView;
    /**
     * Queries are submitted here; executeQuery keeps the latest submission so it can be cancelled.
     */
    private final ExecutorService executor = ExecutorService.newSingleThreadExecutor();
    private Future<?> executeQuery;
    /**
     * Handed to each QueryRunnable through setProgressDialog.
     */
    private ProgressDialog progressDialog;

    private RemoteDatabase database;
    private MySQLRoutine routine = new MySQLRoutine();
    private InteractionListener interactionListener;

    public RoutineDialog(@NonNull Context context, RemoteDatabase database, MySQLRoutine routine, InteractionListener interactionListener) {
        super(context);
        this.database = database;
        this.routine = routine;
        this.interactionListener = interactionListener;

        // init reads database, routine and interactionListener, so it runs only after they are
        // assigned.
        init();
    }

    private void init() {
        progressDialog = new ProgressDialog(getContext());

        // Inflated with this dialog's layout inflater and wrapped in a scroll view so that long
        // definitions stay reachable.
        binding = RoutineDialogBinding.inflate(getLayoutInflater());

        scrollView = new ScrollView(getContext());
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setView(scrollView);
        scrollView.addView(binding.getRoot());

        // Stays empty for any type other than FUNCTION or PROCEDURE.
        String title = "";
        if (routine.type == MySQLRoutine.Type.FUNCTION)
            title = getContext().getString(R.string.Database_function);
        else if (routine.type == MySQLRoutine.Type.PROCEDURE)
            title = getContext().getString(R.string.Database_procedure);
        binding.title.setText(title);

        binding.message.setText(routine.name);

        // Builds a comma-separated list in which procedures prefix each entry with its mode in
        // upper case. Example: a procedure with parameters a (mode IN) and b (mode OUT) gives "IN
        // a X, OUT b Y", where X and Y are the data type enum names; for a function the modes are
        // left out.
        StringBuilder parameters = new StringBuilder();
        for (MySQLParameter param : routine.parameters) {
            if (param.ordinalPosition == 0) {
                // FUNCTIONS only
                continue;
            }

            if (parameters.length() > 0) {
                parameters.append(", ");
            }

            if (routine.type == MySQLRoutine.Type.PROCEDURE) {
                parameters.append(param.mode.name().trim().toUpperCase());
                parameters.append(" ");
            }

            parameters.append(param.name);
            parameters.append(" ");
            parameters.append(param.getColumnType().dataType.name());
        }

        // An empty builder, whether from no parameters or only a position-0 entry, shows the No
        // parameters text.
        if (parameters.length() == 0) {
            binding.parameters.setText(getContext().getString(R.string.No_parameters));
        } else {
            binding.parameters.setText(parameters.toString());
        }

        if (routine.type == MySQLRoutine.Type.FUNCTION) {
            binding.returnDataType.setText(routine.getColumnType().dataType.name());
        } else if (routine.type == MySQLRoutine.Type.PROCEDURE) {
            binding.returnDataType.setText(getContext().getString(R.string.None));
        }

        // A null definition is shown as a warning about missing permissions instead of an empty
        // text field.
        if (routine.definition == null) {
            binding.definition.setVisibility(View.GONE);
            binding.definition.setText("");

            binding.infoRow.setVisibility(View.VISIBLE);
            binding.infoRow.set(InfoRow.Type.WARN, getContext().getString(R.string.Failed_to_retrieve_definition) + ". " + getContext().getString(R.string.Missing_permissions));
        } else {
            binding.definition.setVisibility(View.VISIBLE);
            binding.definition.setText(routine.definition);

            binding.infoRow.setVisibility(View.GONE);
        }

        // Null and whitespace-only comments both show the No comment text.
        if (routine.comment == null || routine.comment.trim().length() == 0) {
            binding.comment.setText(getContext().getString(R.string.No_comment));
        } else {
            binding.comment.setText(routine.comment);
        }

        if (routine.getDateCreated() == null) {
            binding.dateCreated.setText("");
        } else {
            // Formatted with the shared MainActivity.sdfISOFull formatter; a null date leaves the
            // field blank.
            binding.dateCreated.setText(MainActivity.sdfISOFull.format(routine.getDateCreated().getTime()));
        }

        // Placeholder so the Remove button exists; show() replaces its handling so the dialog
        // stays open while the drop runs.
        super.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.Remove), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Cancel only dismisses; canceled() is reached through the cancel listener below, on a
        // back press or a touch outside the dialog, not through this button.
        super.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Edit hands the routine to the listener, after which AlertDialog closes the dialog.
        super.setButton(DialogInterface.BUTTON_NEUTRAL, getContext().getString(R.string.to_Edit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (interactionListener != null) {
                    interactionListener.editRoutine(routine);
                }
            }

        });

        super.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (interactionListener != null) {
                    interactionListener.canceled();
                }
            }
        });
    }

    /**
     * Cancels a still pending or running drop, with interruption, once the dialog is detached.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (executeQuery != null) {
            executeQuery.cancel(true);
        }
    }

    @Override
    public void show() {
        super.show();
        // Buttons exist only after super.show(), and super is used because getButton here returns
        // null.
        Button deleteButton = super.getButton(DialogInterface.BUTTON_POSITIVE);
        if (deleteButton != null) {
            // Red text marks the destructive action.
            deleteButton.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.redDark, getContext().getTheme()));
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one drop is kept in flight: a new press cancels the previous submission
                    // before starting another.
                    if (executeQuery != null) {
                        executeQuery.cancel(true);
                    }

                    // backticks inside the identifier are doubled so the name stays quoted
                    final String query = " DROP " + routine.type.name() + "`" + String.valueOf(routine.name).replace("`", "``") + "` ";
                    executeQuery = executor.submit(new QueryRunnable(database, query, null, new QueryRunnable.ExecutionListener<Void>() {
                        @Override
                        public void executionSuccessful(int resultCount) {
                            Toast.makeText(RoutineDialog.this.getContext(), RoutineDialog.this.getContext().getString(R.string.Successfully_removed), Toast.LENGTH_SHORT).show();

                            if (interactionListener != null) {
                                interactionListener.routineRemoved(routine);
                            }

                            RoutineDialog.this.dismiss();
                        }

                        @Override
                        public void querySuccessful(Void result, long executionTime) {

                        }

                        @Override
                        public Context executionError(Exception exception, String error) {
                            return RoutineDialog.this.getContext();
                        }

                    }).setProgressDialog(progressDialog));
                }
            });
        }

        super.getButton(DialogInterface.BUTTON_NEUTRAL);
    }

    /**
     * Note: this does nothing!
     */
    @Override
    public void setTitle(CharSequence title) {

    }

    /**
     * Note: this does nothing!
     */
    @Override
    public void setTitle(int titleId) {

    }

    /**
     * Note: this does nothing!
     */
    @Override
    public void setMessage(CharSequence message) {

    }

    /**
     * Note: this does nothing!
     */
    @Override
    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {

    }

    /**
     * Note: this does nothing!
     */
    @Override
    public void setButton(int whichButton, CharSequence text, Drawable icon, OnClickListener listener) {

    }

    /**
     * Note: this does nothing!
     */
    @Override
    public void setButton(int whichButton, CharSequence text, Message msg) {

    }

    /**
     * Note: always returns null!
     */
    @Override
    public Button getButton(int whichButton) {
        return null;
    }

    /**
     * Ignored so that the listener set in init, which reports canceled(), cannot be replaced.
     */
    @Override
    public void setOnCancelListener(OnCancelListener listener) {

    }


    /**
     * canceled() fires on cancellation, routineRemoved after a successful drop, and editRoutine
     * when Edit is pressed.
     */
    public interface InteractionListener {
        void canceled();

        void routineRemoved(MySQLRoutine routine);

        void editRoutine(MySQLRoutine routine);
    }
}
