/*
 * Lets the user edit a single MySQL column definition: name, data type, collation, attribute,
 * nullability, default, index, auto-increment, comment and virtuality. The listeners wired in init
 * keep the visible rows consistent. The type decides whether the collation row shows, the default
 * option decides whether the free-text default shows, and virtuality switches between the normal
 * fields and the generation expression. setDefinition fills the widgets from a MySQLColumn and
 * getDefinition builds a new MySQLColumn from them. Name edits and type choices are also passed on
 * to the InteractionListener.
 */
package com.sollanex.mysqlmanager.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.sollanex.mysqlmanager.classes.DatabaseCharacterSetsCollations;
import com.sollanex.mysqlmanager.classes.MySQLAttribute;
import com.sollanex.mysqlmanager.classes.MySQLColumn;
import com.sollanex.mysqlmanager.classes.MySQLColumnType;
import com.sollanex.mysqlmanager.classes.MySQLDataType;
import com.sollanex.mysqlmanager.classes.MySQLDefaultValueType;
import com.sollanex.mysqlmanager.classes.MySQLVirtuality;
import com.sollanex.mysqlmanager.databinding.MysqlColumnDefinitionBinding;

public class MySQLColumnDefinitionLayout extends FrameLayout
{
    
    private InteractionListener interactionListener;
    private MysqlColumnDefinitionBinding binding;

    public MySQLColumnDefinitionLayout(Context context, DatabaseCharacterSetsCollations characterSetsCollations)
    {
        super(context);
        init();
        // init must come first, because the collation picker exists only after the binding is
        // inflated.
        setCharacterSetsCollations(characterSetsCollations);
    }

    public MySQLColumnDefinitionLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public MySQLColumnDefinitionLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init() 
    {
        // The binding is inflated without a parent, so addView gives its root the frame's default
        // layout params rather than any set on the XML root.
        binding = MysqlColumnDefinitionBinding.inflate(LayoutInflater.from(getContext()));
        addView(binding.getRoot());

        binding.dataTypeRow.setOnDataTypeSelectedListener(new MySQLDataTypePickerRow.OnDataTypeSelectedListener()
        {
            @Override
            public void dataTypeSelected(MySQLDataType dataType)
            {
                // A null or collation-less type hides the collation row. The row is shown for
                // other types even when the column is currently virtual.
                if (dataType == null || !dataType.hasCollation())
                    binding.collationRow.setVisibility(GONE);
                else
                    binding.collationRow.setVisibility(VISIBLE);
                
                if (interactionListener != null)
                    interactionListener.dataTypeSelected(dataType);
            }
        });
        
        binding.name.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (interactionListener != null)
                    interactionListener.columnNameChanged(s.toString());
            }
        });
        
        binding.defaultValueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The free-text default field is shown only for the BY_DEFINITION option. NULL and
                // CURRENT_TIMESTAMP need no input.
                if (binding.defaultValueSpinner.getSelectedOption() == MySQLDefaultValueType.BY_DEFINITION)
                    binding.defaultValue.setVisibility(VISIBLE);
                else
                    binding.defaultValue.setVisibility(GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {}
        });
        
        // A no-op is enough because the picker already stores its own selection before calling
        // this, and getDefinition reads it from there.
        binding.collation.setOnCollationSelectedListener(new MySQLCollationPicker.OnCollationSelectedListener()
        {
            @Override
            public void collationSelected(MySQLCollationPicker.Collation collation)
            {}
        });
        
        binding.virtuality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Non-virtual columns show nullity, default and auto-increment, and collation when
                // the chosen type has one. Virtual
                // columns hide them and show the generation expression field instead, and their
                // default option is reset to NONE; a stored column keeps the default it has.
                if (binding.virtuality.getSelectedVirtuality() == MySQLVirtuality.NONE) {
                    // The type is read again here so that switching back from virtual restores the
                    // collation row to match the current type.
                    MySQLDataType dataType = binding.dataTypeRow.getDataType();
                    binding.collationRow.setVisibility(dataType != null && dataType.hasCollation() ? VISIBLE : GONE);
                    binding.nullity.setVisibility(VISIBLE);
                    binding.defaultValueRow.setVisibility(VISIBLE);
                    binding.ai.setVisibility(VISIBLE);
                    binding.virtualityDefinition.setVisibility(GONE);
                } else {
                    binding.collationRow.setVisibility(GONE);
                    binding.nullity.setVisibility(GONE);
                    binding.defaultValueRow.setVisibility(GONE);
                    binding.defaultValueSpinner.setSelectedOption(MySQLDefaultValueType.NONE);
                    binding.ai.setVisibility(GONE);
                    binding.virtualityDefinition.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {}
        });
    }
    
    public EditText getNameEditText() {
        return binding.name;
    }
    
    public MySQLDataType getDataType() {
        return binding.dataTypeRow.getDataType();
    }
    
    public InteractionListener getInteractionListener()
    {
        return interactionListener;
    }

    public void setInteractionListener(InteractionListener interactionListener)
    {
        this.interactionListener = interactionListener;
    }
    
    public void setCharacterSetsCollations(DatabaseCharacterSetsCollations characterSetsCollations) 
    {
        binding.collation.setCharacterSetsCollations(characterSetsCollations);
    }
    
    /**
     * Always returns a new MySQLColumn built from the widgets' current state; hidden widgets still
     * contribute their values.
     */
    public MySQLColumn getDefinition() 
    {
        MySQLColumn column = new MySQLColumn();
        
        column.name = binding.name.getText().toString();
        if (binding.dataTypeRow.getDataType() == null) {
            // With no type chosen, an empty MySQLColumnType is used and its unsigned flag is left
            // as that class sets it.
            column.type = new MySQLColumnType();
        } else {
            column.type = binding.dataTypeRow.getColumnType();
        
            // Both the UNSIGNED and UNSIGNED_ZEROFILL attributes set unsigned; every other
            // attribute clears it.
            if (binding.attribute.getSelectedAttribute() == MySQLAttribute.UNSIGNED ||
                binding.attribute.getSelectedAttribute() == MySQLAttribute.UNSIGNED_ZEROFILL)
                column.type.unsigned = true;
            else
                column.type.unsigned = false;
        }
        
        MySQLDefaultValueType defaultValueType = binding.defaultValueSpinner.getSelectedOption();
        // The NONE option leaves defaultValue as MySQLColumn initialises it. NULL and
        // CURRENT_TIMESTAMP are stored as literal keyword text, and BY_DEFINITION stores the
        // trimmed field text, so "  0 " becomes "0".
        if (defaultValueType != MySQLDefaultValueType.NONE) {
            if (defaultValueType == MySQLDefaultValueType.NULL) {
                column.defaultValue = "NULL";
            } else if (defaultValueType == MySQLDefaultValueType.CURRENT_TIMESTAMP) {
                column.defaultValue = "CURRENT_TIMESTAMP";
            } else if (defaultValueType == MySQLDefaultValueType.BY_DEFINITION) {
                column.defaultValue = binding.defaultValue.getText().toString().trim();
            }
        }

        // Only the collation name is copied; the character set name and id are dropped.
        if (binding.collation.getSelectedCollation() == null)
            column.collationName = "";
        else
            column.collationName = binding.collation.getSelectedCollation().name;
        
        column.attribute = binding.attribute.getSelectedAttribute();
        
        // The nullity and auto-increment checkboxes are read even when a virtual column hides
        // them, so their last checked state is kept.
        column.isNullable = binding.nullity.isChecked();
        
        column.setWhichIndex(binding.index.getSelectedWhichIndex());
        
        column.setAutoIncrement(binding.ai.isChecked());
        
        // A blank or whitespace-only comment leaves column.comment unset. Otherwise the text is
        // stored untrimmed.
        if (binding.comment.getText().toString().trim().length() > 0)
            column.comment = binding.comment.getText().toString();
        
        column.virtuality = binding.virtuality.getSelectedVirtuality();
        // A non-virtual column gets an empty expression, so text left in the hidden field is not
        // carried over.
        if (binding.virtuality.getSelectedVirtuality() == MySQLVirtuality.NONE) {
            column.virtualityDefinition = "";
        } else {
            column.virtualityDefinition = binding.virtualityDefinition.getText().toString().trim();
        }
        
        return column;
    }
    
    /**
     * Null resets every widget to its empty or NONE state. A non-null column must have a non-null
     * type, because column.type is dereferenced.
     */
    public void setDefinition(MySQLColumn column) 
    {
        if (column == null) {
            binding.name.setText("");
            binding.dataTypeRow.clear();
            binding.defaultValueSpinner.setSelectedOption(MySQLDefaultValueType.NONE);
            binding.defaultValue.setText("");
            binding.collation.setSelectedCollation(null);
            binding.attribute.setSelectedAttribute(MySQLAttribute.NONE);
            binding.nullity.setChecked(false);
            binding.index.setSelectedWhichIndex(null);
            binding.ai.setChecked(false);
            binding.comment.setText("");
            binding.virtuality.setSelectedVirtuality(MySQLVirtuality.NONE);
        } else {
            binding.name.setText(column.name);
            
            binding.dataTypeRow.setDataType(column.type.dataType);
            binding.dataTypeRow.setDefinition(column.type.definition);
            
            // The default text is cleared first, so a column whose default is not BY_DEFINITION
            // does not show text left from an earlier column.
            binding.defaultValue.setText("");
            binding.defaultValueSpinner.setSelectedOption(column.getDefaultValueType());
            if (column.getDefaultValueType() == MySQLDefaultValueType.BY_DEFINITION)
                binding.defaultValue.setText(column.defaultValue);

            // Only the collation name is known here, so the picker gets a Collation with an empty
            // set name and id 0. A blank name clears the selection.
            if (column.collationName != null && column.collationName.trim().length() > 0)
                binding.collation.setSelectedCollation(new MySQLCollationPicker.Collation("", column.collationName));
            else
                binding.collation.setSelectedCollation(null);
            
            binding.attribute.setSelectedAttribute(column.attribute);
            
            binding.nullity.setChecked(column.isNullable);
            
            binding.index.setSelectedWhichIndex(column.getWhichIndex());
            
            binding.ai.setChecked(column.isAutoIncrement());
            
            // A blank or whitespace-only comment shows an empty field.
            if (column.comment != null && column.comment.trim().length() != 0)
                binding.comment.setText(column.comment);
            else
                binding.comment.setText("");
            
            binding.virtuality.setSelectedVirtuality(column.virtuality);
            // The expression field is emptied for non-virtual columns so an earlier virtual
            // column's expression does not remain.
            if (column.virtuality == MySQLVirtuality.NONE)
                binding.virtualityDefinition.setText("");
            else
                binding.virtualityDefinition.setText(column.virtualityDefinition);
        }
    }
    
    public interface InteractionListener {
        public void columnNameChanged(String name);
        public void dataTypeSelected(MySQLDataType dataType);
    }
}
