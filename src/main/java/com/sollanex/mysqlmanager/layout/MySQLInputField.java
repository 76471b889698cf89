/*
 * Shows one table column as a labelled input row: the column name, its lower-cased type, badges
 * for primary, unique and auto-increment, an inline error line, and edit, clear and action buttons
 * around an inner input view that holds the value. setColumn is the main entry point. It copies
 * the column into the labels and the input, then chooses by data type which buttons appear and
 * what the action button opens: a date, time or year picker, an enum/set picker, or a file
 * request. Picker results are written back as text in the formats from MainActivity, and getDate,
 * getDateTime, getTime and getYear parse that text again to seed the next picker. Editing, file
 * selection and spatial editing go to an InteractionListener, and value reads and writes go
 * straight to the input view.
 */
package com.sollanex.mysqlmanager.layout;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sollanex.dialog.FullTimePicker;
import com.sollanex.dialog.YearPicker;
import com.sollanex.mysqlmanager.MainActivity;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.MySQLColumn;
import com.sollanex.mysqlmanager.classes.MySQLDataType;
import com.sollanex.mysqlmanager.databinding.MysqlInputFieldBinding;
import com.sollanex.mysqlmanager.dialog.RadioButtonStringPickerDialog;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class MySQLInputField extends FrameLayout
{
    /**
     * View binding for the inflated layout. Every constructor calls init first to set it, so all
     * other members can rely on it.
     */
    private MysqlInputFieldBinding binding;

    /**
     * Column currently shown. It starts as an empty MySQLColumn and only setColumn replaces it;
     * the XML constructors hand their column to the input view but leave this field as it is.
     */
    private MySQLColumn column = new MySQLColumn();

    /**
     * Receiver for edit, file and spatial requests. It may stay null, and then the edit button and
     * the BLOB file action do nothing.
     */
    private InteractionListener interactionListener;

    public MySQLInputField(@NonNull Context context)
    {
        super(context);
        init();
    }

    /**
     * Builds the row from XML attributes: index 0 is the column name, 1 the type text, 2
     * auto-increment, 3 primary and 4 unique. The booleans default to false, so a badge shows only
     * when its attribute is true. The TypedArray is recycled as soon as all five values are read.
     */
    public MySQLInputField(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.MySQLInputField);
        String columnName = styledAttributes.getString(0);
        String columnType = styledAttributes.getString(1);
        boolean primary = styledAttributes.getBoolean(3, false);
        boolean autoIncrement = styledAttributes.getBoolean(2, false);
        boolean unique = styledAttributes.getBoolean(4, false);
        styledAttributes.recycle();

        if(columnName != null)
        {
            this.binding.columnName.setText(columnName);
        }

        // The input view gets a column built from the raw type text even when that text is null,
        // while the type label is set only for non-null text, trimmed and lower-cased, e.g. "
        // VARCHAR(20)" shows as "varchar(20)".
        this.binding.input.setColumn(new MySQLColumn(columnType));

        if(columnType != null)
        {
            this.binding.columnType.setText(columnType.trim().toLowerCase());
        }

        if(primary)
        {
            this.binding.primary.setVisibility(VISIBLE);
        }
        else
        {
            this.binding.primary.setVisibility(GONE);
        }

        if(unique)
        {
            this.binding.unique.setVisibility(VISIBLE);
        }
        else
        {
            this.binding.unique.setVisibility(GONE);
        }

        if(autoIncrement)
        {
            this.binding.ai.setVisibility(VISIBLE);
        }
        else
        {
            this.binding.ai.setVisibility(GONE);
        }
    }

    /**
     * Handles attributes exactly like the two-argument constructor and also passes the default
     * style attribute to the superclass.
     */
    public MySQLInputField(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.MySQLInputField);
        String columnName = styledAttributes.getString(0);
        String columnType = styledAttributes.getString(1);
        boolean primary = styledAttributes.getBoolean(3, false);
        boolean autoIncrement = styledAttributes.getBoolean(2, false);
        boolean unique = styledAttributes.getBoolean(4, false);
        styledAttributes.recycle();

        if(columnName != null)
        {
            this.binding.columnName.setText(columnName);
        }

        this.binding.input.setColumn(new MySQLColumn(columnType));

        if(columnType != null)
        {
            this.binding.columnType.setText(columnType.trim().toLowerCase());
        }

        if(primary)
        {
            this.binding.primary.setVisibility(VISIBLE);
        }
        else
        {
            this.binding.primary.setVisibility(GONE);
        }

        if(unique)
        {
            this.binding.unique.setVisibility(VISIBLE);
        }
        else
        {
            this.binding.unique.setVisibility(GONE);
        }

        if(autoIncrement)
        {
            this.binding.ai.setVisibility(VISIBLE);
        }
        else
        {
            this.binding.ai.setVisibility(GONE);
        }
    }

    /**
     * Inflates the binding without a parent and adds its root as the only child, then wires the
     * validator and the edit and clear buttons. The constructors run this before touching any
     * binding view.
     */
    private void init()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        this.binding = MysqlInputFieldBinding.inflate(inflater);
        addView(this.binding.getRoot());

        // Each validation result from the input toggles the error line: it is hidden and emptied
        // when valid, and shown with the message otherwise.
        this.binding.input.setInputValidator(new MySQLEditText.InputValidator()
        {
            @Override
            public boolean inputValidated(boolean valid, String errorMessageIfAny)
            {
                if(valid)
                {
                    binding.error.setVisibility(GONE);
                    binding.error.setText("");
                }
                else
                {
                    binding.error.setVisibility(VISIBLE);
                    binding.error.setText(errorMessageIfAny);
                }
                return true;
            }
        });

        this.binding.edit.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no listener set, the edit button does nothing, not even the spatial dialog.
                if(interactionListener != null)
                {
                    // Spatial columns get a choice between editing the raw text and editing the
                    // geometry as an object, and every other type goes straight to editValue. The
                    // category comes from the column field, so it follows the last setColumn call.
                    if (column != null && column.dataType.category == MySQLDataType.Category.SPATIAL)
                    {
                        //Spatial type field, offer options
                        AlertDialog dialog = new AlertDialog.Builder(getContext())
                                .setTitle(getContext().getString(R.string.Spatial_geometry))
                                .setMessage(getContext().getString(R.string.Select_action))
                                .setPositiveButton(getContext().getString(R.string.Edit_text), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        interactionListener.editValue(MySQLInputField.this);
                                    }
                                })
                                .setNegativeButton(getContext().getString(R.string.Edit_object), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        interactionListener.editSpatialObject(MySQLInputField.this);
                                    }
                                })
                                .show();
                    }
                    else
                    {
                        interactionListener.editValue(MySQLInputField.this);
                    }
                }
            }
        });

        this.binding.clear.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing passes null to the input's setValue, which decides how an empty value
                // is shown.
                setValue(null);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    public InteractionListener getInteractionListener()
    {
        return interactionListener;
    }

    public void setInteractionListener(InteractionListener interactionListener)
    {
        this.interactionListener = interactionListener;
    }

    public TextView getColumnNameTextView()
    {
        return this.binding.columnName;
    }

    /**
     * Parses the input with the ISO date format into a new Calendar. If the text is null or does
     * not parse, the Calendar keeps the current date and time, so pickers open on today; a parse
     * error is only printed.
     */
    public Calendar getDate()
    {
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        try
        {
            if(this.binding.input.getText() != null)
            {
                date = MainActivity.sdfISO.parse(this.binding.input.getText().toString());
                if (date != null)
                {
                    calendar.setTime(date);
                }
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Works like getDate but uses the full date-time format. Unparsable text leaves the Calendar
     * at the current moment.
     */
    public Calendar getDateTime()
    {
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        try
        {
            date = MainActivity.sdfISOFull.parse(this.binding.input.getText().toString());
            if (date != null)
            {
                calendar.setTime(date);
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Works like getDate but uses the MySQL time format. On failure the Calendar holds the current
     * time.
     */
    public Calendar getTime()
    {
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        try
        {
            date = MainActivity.sdfMySQLTime.parse(this.binding.input.getText().toString());
            if (date != null)
            {
                calendar.setTime(date);
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Returns the input text as an int, or 0 when it is not a plain integer: "" or "19a5" gives 0,
     * while "1999" gives 1999. The YEAR picker treats 0 as "no value".
     */
    public int getYear()
    {
        try
        {
            return Integer.parseInt(this.binding.input.getText().toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public MySQLColumn getColumn()
    {
        return column;
    }

    /**
     * Replaces the shown column and rebuilds the row for it. Labels, badges, the input's column
     * and its JSON check flag are refreshed first. Then clear and action are hidden, and only the
     * branch matching the type turns them back on. Edit is not hidden here; the branches only ever
     * turn it on. Click listeners set on action here replace any set by an earlier call.
     */
    public void setColumn(MySQLColumn column)
    {
        this.column = column;
        this.binding.columnName.setText(column.name);
        this.binding.columnType.setText(column.type.getName());

        if(column.isPrimary())
        {
            this.binding.primary.setVisibility(VISIBLE);
        }
        else
        {
            this.binding.primary.setVisibility(GONE);
        }

        if(column.isUnique())
        {
            this.binding.unique.setVisibility(VISIBLE);
        }
        else
        {
            this.binding.unique.setVisibility(GONE);
        }

        if(column.isAutoIncrement())
        {
            this.binding.ai.setVisibility(VISIBLE);
        }
        else
        {
            this.binding.ai.setVisibility(GONE);
        }

        this.binding.input.setColumn(column);
        this.binding.input.setJsonVerified(column.isJSONValidated());

        // Reset before the type checks so a field reused for another column does not keep the
        // buttons of its previous type.
        this.binding.clear.setVisibility(GONE);
        this.binding.action.setVisibility(GONE);

        // DATE: the action opens a date picker seeded from the current text, or from today if the
        // text does not parse.
        if(column.type.dataType == MySQLDataType.DATE)
        {
            this.binding.action.setVisibility(VISIBLE);
            this.binding.action.setText(getResources().getString(R.string.Select));
            this.binding.action.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Calendar calendar = getDate();
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener()
                    {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
                        {
                            // The text is parsed again at selection time, and only year, month and
                            // day are changed before formatting back with the ISO date format.
                            // Calendar months are zero-based like the picker's, so the month
                            // passes through unchanged.
                            Calendar calendar = getDate();
                            calendar.set(year, month, dayOfMonth);
                            binding.input.setText(MainActivity.sdfISO.format(calendar.getTime()));
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                }
            });
        }
        else if(column.type.dataType == MySQLDataType.DATETIME || column.type.dataType == MySQLDataType.TIMESTAMP)
        {
            // DATETIME and TIMESTAMP: the action opens a date picker followed by a 24-hour time
            // picker.
            this.binding.action.setVisibility(VISIBLE);
            this.binding.action.setText(getResources().getString(R.string.Select));
            this.binding.action.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Calendar calendar = getDateTime();
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener()
                    {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day)
                        {
                            // The chosen date is written to the input right away, before the time
                            // dialog opens, so cancelling the time step still keeps the new date
                            // with the old time.
                            Calendar calendar = getDateTime();
                            calendar.set(year, month, day);
                            binding.input.setText(MainActivity.sdfISOFull.format(calendar.getTime()));
                            // The time dialog is seeded from the calendar that now holds the new
                            // date. Its result is merged by reparsing the input, which already
                            // holds that date, and then setting only hour and minute, so seconds
                            // stay as parsed.
                            TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener()
                            {
                                @Override
                                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute)
                                {
                                    Calendar calendar = getDateTime();
                                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    calendar.set(Calendar.MINUTE, minute);
                                    binding.input.setText(MainActivity.sdfISOFull.format(calendar.getTime()));
                                }
                            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                            timePickerDialog.show();
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                }
            });
        }
        else if(column.type.dataType == MySQLDataType.TIME)
        {
            // TIME: the starting time is read once when setColumn runs, not on each click, so the
            // picker opens on the value the input held at that moment.
            final Calendar calendar = getTime();
            this.binding.action.setVisibility(VISIBLE);
            this.binding.action.setText(getResources().getString(R.string.Select));
            this.binding.action.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    FullTimePicker fullTimePicker = new FullTimePicker(getContext(), new FullTimePicker.InteractionListener()
                    {
                        @Override
                        public void timeSelected(int hours, int minutes, int seconds)
                        {
                            // Hours, minutes and seconds are set on a fresh parse of the current
                            // text, then formatted with the MySQL time format.
                            Calendar calendar = getTime();
                            calendar.set(Calendar.HOUR_OF_DAY, hours);
                            calendar.set(Calendar.MINUTE, minutes);
                            calendar.set(Calendar.SECOND, seconds);
                            binding.input.setText(MainActivity.sdfMySQLTime.format(calendar.getTime()));
                        }

                        @Override
                        public void canceled()
                        {

                        }
                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                    fullTimePicker.show();
                }
            });

        }
        else if(column.type.dataType == MySQLDataType.YEAR)
        {
            this.binding.action.setVisibility(VISIBLE);
            this.binding.action.setText(getResources().getString(R.string.Select));
            this.binding.action.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A missing or unparsable year comes back as 0, so the picker opens on the
                    // current year instead.
                    int y = getYear();
                    if(y == 0) y = Calendar.getInstance().get(Calendar.YEAR);
                    // The selectable range runs from 1900 up to the current year plus 150; with
                    // current year Y, the upper bound is Y + 150. The chosen year is written as
                    // plain digits.
                    YearPicker yearPicker = new YearPicker(getContext(), new YearPicker.InteractionListener()
                    {
                        @Override
                        public void yearSelected(int year)
                        {
                            binding.input.setText(String.valueOf(year));
                        }

                        @Override
                        public void canceled()
                        {

                        }
                    }, 1900, Calendar.getInstance().get(Calendar.YEAR) + 150, y);
                    yearPicker.show();
                }
            });
        }
        else if(column.type.dataType == MySQLDataType.TINYTEXT ||
                column.type.dataType == MySQLDataType.TEXT ||
                column.type.dataType == MySQLDataType.MEDIUMTEXT ||
                column.type.dataType == MySQLDataType.LONGTEXT)
        {
            // Text types, BINARY/VARBINARY, spatial and JSON only show the edit button and leave
            // the work to the listener's editValue.
            this.binding.edit.setVisibility(VISIBLE);
        }
        else if(column.type.dataType == MySQLDataType.BINARY ||
                column.type.dataType == MySQLDataType.VARBINARY)
        {
            this.binding.edit.setVisibility(VISIBLE);
        }
        else if(column.type.dataType == MySQLDataType.TINYBLOB ||
                column.type.dataType == MySQLDataType.BLOB ||
                column.type.dataType == MySQLDataType.MEDIUMBLOB ||
                column.type.dataType == MySQLDataType.LONGBLOB)
        {
            // BLOB types get edit, clear and a "From file" action that asks the listener to select
            // a file. Without a listener the action does nothing.
            this.binding.edit.setVisibility(VISIBLE);
            this.binding.clear.setVisibility(VISIBLE);
            this.binding.action.setVisibility(VISIBLE);
            this.binding.action.setText(getResources().getString(R.string.From_file));
            this.binding.action.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(interactionListener != null)
                    {
                        interactionListener.selectFile(MySQLInputField.this);
                    }
                }
            });
        }
        else if(column.type.dataType == MySQLDataType.ENUM || column.type.dataType == MySQLDataType.SET)
        {
            // ENUM and SET: the action opens a single-choice picker over the type's allowed values
            // with the current string value preselected. The choice goes through the input's
            // setValue.
            this.binding.edit.setVisibility(VISIBLE);
            this.binding.action.setVisibility(VISIBLE);
            this.binding.action.setText(getResources().getString(R.string.Select));
            this.binding.action.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    RadioButtonStringPickerDialog dialog = new RadioButtonStringPickerDialog(getContext(),
                            column.type.getEnumSetValues(), binding.input.getStringValue(),
                            new RadioButtonStringPickerDialog.InteractionListener()
                    {
                        @Override
                        public void valueSelected(String selection)
                        {
                            binding.input.setValue(selection);
                        }

                        @Override
                        public void canceled()
                        {

                        }
                    });
                    dialog.show();
                }
            });
        }
        else if(column.dataType.category == MySQLDataType.Category.SPATIAL)
        {
            // Spatial is detected by the column's data type category rather than by one type, and
            // only after all the specific types above fail to match.
            this.binding.edit.setVisibility(VISIBLE);
        }
        else if(column.type.dataType == MySQLDataType.JSON)
        {
            this.binding.edit.setVisibility(VISIBLE);
        }
    }

    /**
     * This accessor and the ones below, plus setValue, delegate to the input view, which owns the
     * value and its conversions.
     */
    public boolean isEmpty()
    {
        return this.binding.input.isEmpty();
    }

    public Object getValue()
    {
        return this.binding.input.getValue();
    }

    public String getStringValue()
    {
        return this.binding.input.getStringValue();
    }

    public String getSQLQueryValue()
    {
        return this.binding.input.getSQLQueryValue();
    }

    public void setValue(Object value)
    {
        this.binding.input.setValue(value);
    }

    /**
     * Callbacks for work the row does not do itself. Each passes the field, so one listener can
     * serve many rows. editSpatialObject is reached only through the spatial choice dialog, and
     * selectFile only from BLOB rows.
     */
    public interface InteractionListener
    {
        void editValue(MySQLInputField inputField);
        void selectFile(MySQLInputField inputField);
        void editSpatialObject(MySQLInputField inputField);
    }
}
