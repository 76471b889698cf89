/*
 * Turns a text view into a date or date-time field whose text is the only place the value is
 * stored. setDate writes a Calendar using one of MainActivity's two ISO formatters, chosen by the
 * dateTime flag, and getDate parses the text back. A tap opens a date dialog seeded from the
 * current text and writes the chosen day; in date-time mode a time picker follows, seeded from the
 * same value, and writes the time. Each step reports to the optional listener.
 */
package com.sollanex.mysqlmanager.layout;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.sollanex.dialog.FullTimePicker;
import com.sollanex.helper.Views;
import com.sollanex.mysqlmanager.MainActivity;
import com.sollanex.mysqlmanager.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DatePickerTextView extends AppCompatTextView {

    /**
     * Must match the format of the current text; switching it after init without calling setDate
     * can leave text that the other formatter fails to parse, and getDate then returns the current
     * time.
     */
    public boolean dateTime = false;
    public InteractionListener interactionListener;

    public DatePickerTextView(Context context) {
        super(context);
        init();
    }

    public DatePickerTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Reads the first attribute of the styleable as a type string: "date" or "datetime", in
        // any case and with surrounding spaces, picks the mode, and anything else keeps the
        // date-only default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DatePickerTextView);
        String type = a.getString(0);
        a.recycle();

        if (type != null) {

            if (type.trim().toLowerCase().equals("date")) dateTime = false;
            else if (type.trim().toLowerCase().equals("datetime")) dateTime = true;

        }

        // Runs after the mode is read so the first setDate uses the matching formatter.
        init();

    }

    public DatePickerTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        Views.setSelectableItemBackground(this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Seeds the dialog from the text, so a parse failure opens it on today.
                Calendar c = getDate();

                final DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        // Starts from the current text so hour, minute and second survive while
                        // only year, month and day change.
                        final Calendar c = getDate();
                        // The dialog's month is zero-based, which matches Calendar, so it is
                        // passed through unchanged.
                        c.set(year, month, dayOfMonth);

                        setDate(c);

                        // In date-time mode dateSelected fires before a time is chosen; if the
                        // time picker is canceled, the new day stays with the old time of day.
                        if (interactionListener != null) interactionListener.dateSelected(c);

                        if (dateTime) {

                            FullTimePicker fullTimePicker = new FullTimePicker(getContext(), new FullTimePicker.InteractionListener() {
                                @Override
                                public void timeSelected(int hour, int minute, int second) {

                                    // Read again from the text, which now holds the day just
                                    // picked, so that date carries into the final value.
                                    Calendar cc = getDate();
                                    cc.set(Calendar.HOUR_OF_DAY, hour);
                                    cc.set(Calendar.MINUTE, minute);
                                    cc.set(Calendar.SECOND, second);

                                    setDate(cc);

                                    if (interactionListener != null) interactionListener.timeSelected(cc);

                                }

                                @Override
                                public void canceled() {}
                            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                            fullTimePicker.show();


                        }

                    }
                };

                DatePickerDialog datePickerDialog  = new DatePickerDialog(getContext(), listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();

            }
        });

        // Starts at the current moment, so a field nobody has touched shows now.
        setDate(Calendar.getInstance());

    }

    /**
     * Parse failures are printed and swallowed, and the result is then the current time rather
     * than null.
     */
    public Calendar getDate() {

        Calendar c = Calendar.getInstance();

        if (dateTime) {

            try {

                Date date = MainActivity.sdfISOFull.parse(getText().toString());
                if (date != null) c.setTime(date);

            }

            catch (ParseException e) {
                e.printStackTrace();
            }

        }

        else {

            try {

                Date date = MainActivity.sdfISO.parse(getText().toString());
                if (date != null) c.setTime(date);

            }

            catch (ParseException e) {
                e.printStackTrace();
            }

        }

        return c;

    }

    /**
     * Needs a non-null Calendar; only the formatter chosen by dateTime decides what reaches the
     * text.
     */
    public void setDate(Calendar date) {

        if (dateTime) setText(MainActivity.sdfISOFull.format(date.getTime()));
        else setText(MainActivity.sdfISO.format(date.getTime()));

    }

    public interface InteractionListener {
        void dateSelected(Calendar c);
        void timeSelected(Calendar c);
    }

}
