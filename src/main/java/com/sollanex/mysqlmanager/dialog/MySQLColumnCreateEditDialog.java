/*
 * Shows a scrollable column-definition form in an alert dialog for creating a column or, when a
 * definition is passed in, updating one. Edits in the form come back through the layout's
 * listener, which re-runs importantFieldsChanged to grey out or enable the positive button and
 * swap its click handler, and recolours the name when it is in the list of names already taken.
 * The button only exists after show(), so show() runs the same check once to install the first
 * real handler. The caller learns the outcome through InteractionListener: continued with the
 * definition just before the dialog dismisses, or canceled.
 */
package com.sollanex.mysqlmanager.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.sollanex.mysqlmanager.MainActivity;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.DatabaseCharacterSetsCollations;
import com.sollanex.mysqlmanager.classes.MySQLColumn;
import com.sollanex.mysqlmanager.classes.MySQLDataType;
import com.sollanex.mysqlmanager.layout.MySQLColumnDefinitionLayout;

import java.util.ArrayList;

public class MySQLColumnCreateEditDialog extends AlertDialog {
    private boolean forceShowSoftKeyboard = false;
    private MySQLColumnCreateEditDialog.InteractionListener interactionListener;
    /**
     * Replaced by the full constructor or by setCharacterSetsCollations; init hands whatever value
     * it holds at that moment to the layout, so the full constructor must assign it before calling
     * init.
     */
    private DatabaseCharacterSetsCollations characterSetsCollations = new DatabaseCharacterSetsCollations();
    /**
     * Non-null means edit mode: init labels the positive button Update instead of Create, and the
     * full constructor loads this definition into the form.
     */
    private MySQLColumn columnDefinition;

    private ScrollView scrollView;
    private MySQLColumnDefinitionLayout columnDefinitionLayout;
    /**
     * Names the column may not take, compared with the trimmed name through String.equals, so the
     * test is case-sensitive; a null list would fail at the first name change or button check.
     */
    private ArrayList<String> unavailableColumnNames = new ArrayList<>();

    /**
     * Keeps the default empty collations and no definition, so the form starts blank and the
     * button reads Create.
     */
    public MySQLColumnCreateEditDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public MySQLColumnCreateEditDialog(@NonNull Context context, DatabaseCharacterSetsCollations characterSetsCollations, ArrayList<String> unavailableColumnNames, MySQLColumn columnDefinition) {
        super(context);
        this.characterSetsCollations = characterSetsCollations;
        this.unavailableColumnNames = unavailableColumnNames;
        this.columnDefinition = columnDefinition;

        // The fields are set before init because init reads columnDefinition for the button label
        // and characterSetsCollations for the layout; the definition is loaded afterwards because
        // the layout only exists once init has run.
        init();
        if(columnDefinition != null) {
            columnDefinitionLayout.setDefinition(columnDefinition);
        }
    }

    /**
     * Calls the super versions of setView, setButton and setOnCancelListener because this class
     * turns its own versions into no-ops.
     */
    private void init() {
        columnDefinitionLayout = new MySQLColumnDefinitionLayout(getContext(), characterSetsCollations);
        columnDefinitionLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView = new ScrollView(getContext());
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setView(scrollView);
        scrollView.addView(columnDefinitionLayout);

        String createOption = getContext().getString(R.string.to_Create);
        if(columnDefinition != null) {
            createOption = getContext().getString(R.string.to_Update);
        }
        // The real click handling is attached in importantFieldsChanged so the dialog can stay open
        super.setButton(BUTTON_POSITIVE, createOption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        // The Cancel button and a dialog cancel such as the back key both report canceled, so the
        // caller gets the same outcome for either way of closing.
        super.setButton(BUTTON_NEGATIVE, getContext().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(interactionListener != null) interactionListener.canceled();
            }
        });
        super.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(interactionListener != null) interactionListener.canceled();
            }
        });

        columnDefinitionLayout.setInteractionListener(new MySQLColumnDefinitionLayout.InteractionListener() {
            @Override
            public void columnNameChanged(String name) {
                importantFieldsChanged();

                // Example: with "id" taken, typing " id " trims to "id", so the text turns red and
                // the button check shows the already-exists toast; typing "ids" restores the
                // normal text colour.
                if(unavailableColumnNames.contains(columnDefinitionLayout.getNameEditText().getText().toString().trim())) {
                    columnDefinitionLayout.getNameEditText().setTextColor( ResourcesCompat.getColor(getContext().getResources(), R.color.redDark, getContext().getTheme()) );
                } else {
                    columnDefinitionLayout.getNameEditText().setTextColor( ResourcesCompat.getColor(getContext().getResources(), R.color.text, getContext().getTheme()) );
                }
            }

            @Override
            public void dataTypeSelected(MySQLDataType dataType) {
                importantFieldsChanged();
            }
        });
    }

    @Override
    public void show() {
        // super.show() creates the buttons, so getButton is non-null only after it; until
        // importantFieldsChanged runs, the positive button keeps the built-in handler from init,
        // which closes the dialog without calling continued.
        super.show();

        if(super.getButton(BUTTON_POSITIVE) != null) {
            importantFieldsChanged();
        }

        if(forceShowSoftKeyboard) {
            columnDefinitionLayout.getNameEditText().post(new Runnable() {
                @Override
                public void run() {
                    columnDefinitionLayout.getNameEditText().requestFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            });
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(forceShowSoftKeyboard) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(columnDefinitionLayout.getNameEditText().getWindowToken(), 0);
        }
    }

    public MySQLColumnDefinitionLayout getColumnDefinitionLayout() {
        return columnDefinitionLayout;
    }

    public MySQLColumnCreateEditDialog.InteractionListener getInteractionListener() {
        return interactionListener;
    }

    /**
     * Returns this so it can be chained after the constructor; the listener is read at click time,
     * so it may be set before or after show().
     */
    public MySQLColumnCreateEditDialog setInteractionListener(MySQLColumnCreateEditDialog.InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
        return this;
    }

    /**
     * Passes the new collations to the form as well, because the form was built with the ones held
     * when init ran.
     */
    public void setCharacterSetsCollations(DatabaseCharacterSetsCollations characterSetsCollations) {
        this.characterSetsCollations = characterSetsCollations;
        columnDefinitionLayout.setCharacterSetsCollations(characterSetsCollations);
    }

    /**
     * Returns the list the dialog itself checks against, so adding to it changes later checks.
     */
    public ArrayList<String> getUnavailableColumnNames() {
        return unavailableColumnNames;
    }

    /**
     * Swapping the list does not re-run the checks; the name colour and button state update only
     * at the next name change, type pick or show().
     */
    public void setUnavailableColumnNames(ArrayList<String> unavailableColumnNames) {
        this.unavailableColumnNames = unavailableColumnNames;
    }

    /**
     * Checks run in the order empty name, missing data type, taken name, so a blank name reports
     * Missing name even when no type is chosen either. Each failure greys the button and makes a
     * tap show a toast while the dialog stays open, because this View listener replaces the
     * dialog's dismissing one; only the last branch restores the normal colour and lets a tap pass
     * the definition on and dismiss.
     */
    private void importantFieldsChanged() {
        Button positiveButton = super.getButton(BUTTON_POSITIVE);
        if(positiveButton != null) {
            // The empty test reads the name from the layout's definition, while the taken-name
            // test below reads the edit text directly and trims it.
            if(columnDefinitionLayout.getDefinition().name.trim().length() == 0) {
                positiveButton.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.gray, getContext().getTheme()));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getContext(), getContext().getString(R.string.Missing_name), Toast.LENGTH_SHORT).show();
                    }
                });
            } else if(columnDefinitionLayout.getDataType() == null) {
                positiveButton.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.gray, getContext().getTheme()));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getContext(), getContext().getString(R.string.Missing_data_type), Toast.LENGTH_SHORT).show();
                    }
                });
            } else if(unavailableColumnNames.contains(columnDefinitionLayout.getNameEditText().getText().toString().trim())) {
                positiveButton.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.gray, getContext().getTheme()));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getContext(), getContext().getString(R.string.Column_name_already_exists), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                positiveButton.setTextColor(MainActivity.getAlertDialogButtonColor(getContext()));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The definition is fetched at tap time, so it carries the form's values
                        // as they are at that moment.
                        if(interactionListener != null) interactionListener.continued(getColumnDefinition());
                        dismiss();
                    }
                });
            }
        }
    }

    public MySQLColumn getColumnDefinition() {
        return columnDefinitionLayout.getDefinition();
    }

    /**
     * Only the form is reset; the Create or Update label chosen in init stays as it was.
     */
    public void clear() {
        columnDefinitionLayout.setDefinition(null);
    }

    // The following overrides keep callers from replacing the dialog's own buttons, view and cancel handling
    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) { }

    @Override
    public void setButton(int whichButton, CharSequence text, Drawable icon, DialogInterface.OnClickListener listener) {  }

    @Override
    public void setButton(int whichButton, CharSequence text, Message msg) {  }

    @Override
    public void setView(View view) { }

    @Override
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {  }

    @Override
    public void setOnCancelListener(OnCancelListener onCancelListener) {  }

    /**
     * canceled comes from the Cancel button or a dialog cancel; continued comes only from a
     * positive tap that passed every check in importantFieldsChanged.
     */
    public interface InteractionListener {
        void canceled();
        void continued(MySQLColumn definition);
    }
}
