/*
 * Collects one stored-routine parameter, with its mode, name, data type and definition,
 * UNSIGNED/ZEROFILL attribute and character set, in a scrollable form inflated from a view
 * binding, and reports it through InteractionListener. The constructor stores its arguments, then
 * init fills the spinners, hides the mode block for functions and prefills the form when a
 * parameter is being edited. Name edits and data type picks recolour the positive button through
 * importantFieldsChange, while the button's validating click handler is attached in show(), once
 * the button exists. getParameter turns the form back into a MySQLParameter, writing into the
 * edited object when there is one.
 */
package com.sollanex.mysqlmanager.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.sollanex.mysqlmanager.MainActivity;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.MySQLColumnType;
import com.sollanex.mysqlmanager.classes.MySQLDataType;
import com.sollanex.mysqlmanager.classes.MySQLParameter;
import com.sollanex.mysqlmanager.classes.MySQLRoutine;
import com.sollanex.mysqlmanager.databinding.MysqlParameterCreateDialogBinding;
import com.sollanex.mysqlmanager.layout.MySQLDataTypePickerRow;

import java.util.ArrayList;

public class MySQLParameterCreateDialog extends AlertDialog {
    private MySQLParameterCreateDialog.InteractionListener interactionListener;
    private MysqlParameterCreateDialogBinding binding;
    /**
     * Non-null switches to edit mode: the button reads Update, the form is prefilled from it, and
     * getParameter writes the results back into this same object instead of a new one.
     */
    private MySQLParameter parameter;
    private ScrollView scrollView;
    /**
     * Compared with the trimmed name using String.equals, so the check is case-sensitive; it must
     * not be null, since every name check calls contains on it.
     */
    private ArrayList<String> namesUnavailable = new ArrayList<>();
    /**
     * This is the caller's own list, so the empty first entry that init inserts is visible to the
     * caller too.
     */
    private ArrayList<String> characterSetNames = new ArrayList<>();
    /**
     * FUNCTION hides the mode selector and PROCEDURE shows it.
     */
    private MySQLRoutine.Type routineType = MySQLRoutine.Type.FUNCTION;

    public MySQLParameterCreateDialog(@NonNull Context context, MySQLRoutine.Type routineType, MySQLParameter parameter, ArrayList<String> characterSetNames, ArrayList<String> namesUnavailable, MySQLParameterCreateDialog.InteractionListener interactionListener) {
        super(context);
        this.routineType = routineType;
        this.parameter = parameter;
        this.characterSetNames = characterSetNames;
        this.namesUnavailable = namesUnavailable;
        this.interactionListener = interactionListener;

        // All fields are assigned before init, which reads routineType, parameter and
        // characterSetNames while building the form.
        init();
    }

    private void init() {
        scrollView = new ScrollView(getContext());
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setView(scrollView);

        binding = MysqlParameterCreateDialogBinding.inflate(getLayoutInflater());
        scrollView.addView(binding.getRoot());

        // Spinner positions 0 to 3 stand for none, UNSIGNED, ZEROFILL and both; getColumnType and
        // setAttribute rely on this order.
        ArrayList<String> attributeList = new ArrayList<>();
        attributeList.add("");
        attributeList.add("UNSIGNED");
        attributeList.add("ZEROFILL");
        attributeList.add("UNSIGNED ZEROFILL");
        ArrayAdapter<String> unsignedZerofillArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, attributeList);
        binding.attribute.setAdapter(unsignedZerofillArrayAdapter);

        // Make sure the first character set entry is the empty "none" choice
        if(characterSetNames.size() == 0) {
            characterSetNames.add("");
        } else {
            // Example: ["utf8mb4", "latin1"] becomes ["", "utf8mb4", "latin1"]; a list that
            // already starts with "" is left alone, so passing the same list again adds nothing.
            if(!characterSetNames.get(0).equals("")) {
                characterSetNames.add(0, "");
            }
        }
        ArrayAdapter<String> characterSetsArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, characterSetNames);
        binding.characterSet.setAdapter( characterSetsArrayAdapter );

        binding.name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit re-runs the colour check; before show() the button does not exist yet
                // and the call does nothing.
                importantFieldsChange();
            }
        });
        binding.dataTypeRow.setOnDataTypeSelectedListener(new MySQLDataTypePickerRow.OnDataTypeSelectedListener() {
            @Override
            public void dataTypeSelected(MySQLDataType dataType) {
                // A null type hides both blocks. Hiding does not reset the spinner selections, but
                // the type's name drops attributes it cannot take, and getParameter drops the
                // character set of a type without collation.
                if (dataType != null && dataType.hasCollation()) {
                    binding.characterSetBlock.setVisibility(View.VISIBLE);
                } else {
                    binding.characterSetBlock.setVisibility(View.GONE);
                }

                if (dataType != null && dataType.hasAttribute()) {
                    binding.attribute.setVisibility(View.VISIBLE);
                } else {
                    binding.attribute.setVisibility(View.GONE);
                }

                // The pick may have moved the type between null and set, which flips the
                // missing-type check.
                importantFieldsChange();
            }
        });

        String createOption = getContext().getString(R.string.to_Create);
        if(parameter != null) {
            createOption = getContext().getString(R.string.to_Update);
        }
        // The real click handling is attached in show() so the dialog can stay open
        super.setButton(BUTTON_POSITIVE, createOption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        super.setButton(BUTTON_NEGATIVE, getContext().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The Cancel button and a dialog cancel such as the back key both report canceled.
                if(interactionListener != null) interactionListener.canceled();
            }
        });
        super.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(interactionListener != null) interactionListener.canceled();
            }
        });

        // A routine type other than FUNCTION or PROCEDURE leaves the mode block as inflated.
        if(routineType == MySQLRoutine.Type.FUNCTION) {
            binding.modeBlock.setVisibility(View.GONE);
        } else if(routineType == MySQLRoutine.Type.PROCEDURE) {
            binding.modeBlock.setVisibility(View.VISIBLE);
        }

        // Prefill runs after the spinners have their adapters, so setCharacterSet and setAttribute
        // can find their positions; setting the name fires the text watcher, but the button check
        // does nothing yet because the dialog has not been shown.
        if(parameter != null) {
            binding.mode.setSelectedMode(parameter.mode);
            binding.name.setText(parameter.name);
            binding.dataTypeRow.setDataType(parameter.dataType);
            binding.dataTypeRow.setDefinition(parameter.getColumnType().definition);
            // If the stored name is not in the list, setCharacterSet returns false and the spinner
            // keeps its current selection.
            setCharacterSet(parameter.characterSetName);
            MySQLColumnType columnType = parameter.getColumnType();
            setAttribute(columnType.unsigned, columnType.zerofill);
        }
    }

    @Override
    public void show() {
        // The button is created by super.show(), so the validating listener can only be attached
        // afterwards; it replaces the dialog's built-in handler, which is why a failed check keeps
        // the dialog open.
        super.show();

        Button positiveButton = super.getButton(BUTTON_POSITIVE);
        if(positiveButton != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty and duplicate tests both use the trimmed name.
                    if(getName().trim().length() == 0) {
                        Toast.makeText(getContext(), getContext().getString(R.string.Missing_name), Toast.LENGTH_SHORT).show();
                    } else if(namesUnavailable.contains(getName())) {
                        Toast.makeText(getContext(), getContext().getString(R.string.Name_already_exists), Toast.LENGTH_SHORT).show();
                    } else if(getDataType() == null) {
                        Toast.makeText(getContext(), getContext().getString(R.string.Missing_data_type), Toast.LENGTH_SHORT).show();
                    }

                    else {
                        // getParameter cannot return null here, because the data type was checked
                        // just above.
                        if(interactionListener != null) interactionListener.continued(getParameter());
                        dismiss();
                    }
                }
            });
        }

        // Sets the starting colour for a blank or prefilled form.
        importantFieldsChange();
    }

    /**
     * Follows the same order of checks as the click handler but changes only the colour, so a grey
     * button still responds to taps with the matching toast.
     */
    private void importantFieldsChange() {
        Button positiveButton = super.getButton(BUTTON_POSITIVE);
        if(positiveButton != null) {
            if (getName().trim().length() == 0) {
                positiveButton.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.gray, getContext().getTheme()));
            } else if (namesUnavailable.contains(getName())) {
                positiveButton.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.gray, getContext().getTheme()));
            } else if (getDataType() == null) {
                positiveButton.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.gray, getContext().getTheme()));
            }

            else {
                positiveButton.setTextColor(MainActivity.getAlertDialogButtonColor(getContext()));
            }
        }
    }

    public MySQLParameter.Mode getMode() {
        return binding.mode.getSelectedMode();
    }

    public void setMode(MySQLParameter.Mode mode) {
        binding.mode.setSelectedMode(mode);
    }

    /**
     * Always trimmed, so neither the duplicate test nor the stored parameter name ever sees
     * surrounding spaces.
     */
    public String getName() {
        return binding.name.getText().toString().trim();
    }

    public void setName(String name) {
        binding.name.setText(name);
    }

    public MySQLDataType getDataType() {
        return binding.dataTypeRow.getDataType();
    }

    public void setDataType(MySQLDataType dataType) {
        binding.dataTypeRow.setDataType(dataType);
    }

    /**
     * Returns null while no data type is picked. Positions 1 and 2 set only the flag they name and
     * leave the other at the value a new MySQLColumnType starts with; with no selection (position
     * -1) neither flag is touched.
     */
    public MySQLColumnType getColumnType() {
        if(getDataType() == null) return null;

        MySQLColumnType type = new MySQLColumnType();
        type.dataType = getDataType();
        type.definition = binding.dataTypeRow.getDefinition();
        if(binding.attribute.getSelectedItemPosition() == 0) {
            type.unsigned = false;
            type.zerofill = false;
        } else if(binding.attribute.getSelectedItemPosition() == 1) {
            type.unsigned = true;
        } else if(binding.attribute.getSelectedItemPosition() == 2) {
            type.zerofill = true;
        } else if(binding.attribute.getSelectedItemPosition() == 3) {
            type.unsigned = true;
            type.zerofill = true;
        }

        return type;
    }

    /**
     * Returns "" both for the empty first entry and when the spinner has no String selected, so
     * callers cannot tell these apart.
     */
    public String getCharacterSet() {
        if(binding.characterSet.getSelectedItem() instanceof String) {
            return (String) binding.characterSet.getSelectedItem();
        }

        return "";
    }

    /**
     * Selects the first entry equal to the given name and returns true; with no match, including a
     * null name, it returns false and leaves the selection alone. Example: "" selects position 0,
     * the entry init inserted.
     */
    public boolean setCharacterSet(String characterSetName) {
        for(int i=0; i<binding.characterSet.getAdapter().getCount(); i++) {
            if(binding.characterSet.getAdapter().getItem(i) instanceof String) {
                if (((String) binding.characterSet.getAdapter().getItem(i)).equals(characterSetName)) {
                    binding.characterSet.setSelection(i);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Maps the flag pair to the same positions that getColumnType reads back, for example unsigned
     * without zerofill to position 1.
     */
    public boolean setAttribute(boolean unsigned, boolean zerofill) {
        if(!unsigned && !zerofill) {
            binding.attribute.setSelection(0);
        } else if(unsigned && !zerofill) {
            binding.attribute.setSelection(1);
        } else if(!unsigned && zerofill) {
            binding.attribute.setSelection(2);
        } else if(unsigned && zerofill) {
            binding.attribute.setSelection(3);
        }

        return false;
    }

    /**
     * The column type is rebuilt from the spinners and its getName result becomes dtdIdentifier;
     * for a type without collation the character set is stored as "" whatever the hidden spinner
     * still shows. In edit mode the passed-in parameter is changed in place and returned.
     */
    public MySQLParameter getParameter() {
        if(getDataType() == null) return null;
        if(getColumnType() == null) return null;

        MySQLParameter parameter = this.parameter != null ? this.parameter : new MySQLParameter();
        parameter.mode = getMode();
        parameter.name = getName();
        parameter.dataType = getDataType();
        parameter.dtdIdentifier = getColumnType().getName();
        parameter.characterSetName = parameter.dataType.hasCollation() ? getCharacterSet() : "";

        return parameter;
    }

    // The following overrides keep callers from changing the dialog's own content, buttons and cancel handling
    @Override
    public void setMessage(CharSequence message) { }

    /**
     * Outside callers always get null, so they cannot reach the buttons; the class itself uses
     * super.getButton.
     */
    @Override
    public Button getButton(int whichButton) { return null; }

    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) { }

    @Override
    public void setButton(int whichButton, CharSequence text, Drawable icon, DialogInterface.OnClickListener listener) {  }

    @Override
    public void setButton(int whichButton, CharSequence text, Message msg) {  }

    @Override
    public void setTitle(int titleId) { }

    @Override
    public void setTitle(CharSequence title) { }

    @Override
    public void setView(View view) { }

    @Override
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {  }

    @Override
    public void setOnCancelListener(OnCancelListener onCancelListener) {  }

    /**
     * continued receives the built parameter only after all three checks pass; canceled comes from
     * the Cancel button or a dialog cancel.
     */
    public interface InteractionListener {
        void canceled();
        void continued(MySQLParameter parameter);
    }
}
