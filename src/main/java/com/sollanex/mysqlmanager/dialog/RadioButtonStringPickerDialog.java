/*
 * Lets the user pick one string from a scrollable list of radio-button rows and reports the choice
 * or a cancellation through InteractionListener. The constructor builds one Row per input string
 * in list order. Each row's click clears the others and toggles itself, and the Continue button's
 * colour tracks whether anything is selected. show() takes over the Continue button: a press with
 * no selection only shows a toast, while a press with one passes the value to valueSelected and
 * closes the dialog. The selection lives only in the rows' radio buttons, which getSelectedValue
 * scans.
 */
package com.sollanex.mysqlmanager.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.res.ResourcesCompat;

import com.sollanex.helper.Functions;
import com.sollanex.helper.Views;
import com.sollanex.mysqlmanager.MainActivity;
import com.sollanex.mysqlmanager.R;

import java.util.ArrayList;

public class RadioButtonStringPickerDialog extends AlertDialog {
    private ScrollView scrollView;
    private LinearLayout linearLayout;

    private  ArrayList<String> strings = new ArrayList<>();
    /**
     * May be null; every call on it is guarded.
     */
    private InteractionListener interactionListener;

    public RadioButtonStringPickerDialog(@NonNull Context context, ArrayList<String> strings, String selectedValue, InteractionListener interactionListener) {
        super(context);
        this.strings = strings;
        this.interactionListener = interactionListener;

        // init must run first so that linearLayout exists before rows are added to it.
        init();
        for (String string : strings) {
            Row row = new Row(getContext());
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setValue(string);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof Row) {
                        Row row = (Row) v;

                        // Clicking clears every other row and then toggles the clicked one, so at
                        // most one row is checked, and a second click on the checked row empties
                        // the selection. Example: with A checked, clicking B leaves only B
                        // checked; clicking B again leaves none, and Continue turns gray.
                        deselectAll(row);

                        v.setSelected(!row.isSelected());

                        // Null until the dialog is shown, so clicks made from the constructor skip
                        // the recolouring.
                        Button button = RadioButtonStringPickerDialog.super.getButton(BUTTON_POSITIVE);
                        if (button != null) {
                            colorContinueButton(button);
                        }
                    }
                }
            });
            linearLayout.addView(row);
        }

        // Preselection goes through setSelectedValue, which clicks the matching row; an unknown
        // value leaves nothing selected.
        if (selectedValue != null) {
            setSelectedValue(selectedValue);
        }
    }

    private void init() {
        scrollView = new ScrollView(getContext());
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setView(scrollView);

        linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout);

        // Placeholder so the Continue button exists; show() replaces its click handling so that an
        // empty selection does not close the dialog.
        super.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.to_Continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // This button dismisses the dialog rather than cancelling it, so canceled() is reported
        // here, while the cancel listener below covers back presses and touches outside the
        // dialog.
        super.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (interactionListener != null) {
                    interactionListener.canceled();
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

    @Override
    public void show() {
        super.show();
        // The qualified super call is needed because this class's getButton returns null; the
        // button only exists after super.show().
        Button button = RadioButtonStringPickerDialog.super.getButton(BUTTON_POSITIVE);
        if (button != null) {
            colorContinueButton(button);
            // Replacing the view's listener keeps AlertDialog from closing the dialog on every
            // press, so the dialog stays open until a value is chosen.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String selectedValue = getSelectedValue();

                    if (selectedValue == null) {
                        Toast.makeText(getContext(), getContext().getString(R.string.Nothing_selected), Toast.LENGTH_SHORT).show();
                    } else {
                        if (interactionListener != null) {
                            interactionListener.valueSelected(selectedValue);
                        }
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Gray means nothing is selected.
     */
    private void colorContinueButton(Button button) {
        // Runs at show time and after each row click once the dialog is shown, so the colour
        // follows the current selection.
        if (getSelectedValue() == null) {
            button.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.gray, getContext().getTheme()));
        } else {
            button.setTextColor(MainActivity.getAlertDialogButtonColor(getContext()));
        }
    }

    /**
     * Returns the value of the first checked row in display order, or null when none is checked;
     * the click handling keeps at most one row checked.
     */
    public String getSelectedValue() {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View view = linearLayout.getChildAt(i);
            if (view instanceof Row) {
                Row row = (Row) view;
                if (row.isSelected()) {
                    return row.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Clicks the first row whose value equals value and returns true, or returns false if none
     * matches. Because it goes through the click handler, calling it for a row that is already
     * checked unchecks it.
     */
    public boolean setSelectedValue(String value) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View view = linearLayout.getChildAt(i);
            if (view instanceof Row) {
                Row row = (Row) view;
                if (row.getValue().equals(value)) {
                    row.performClick();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses equals on the Row objects, which for views is identity, so only the passed row keeps
     * its state.
     */
    private void deselectAll(Row exceptionalRow) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View view = linearLayout.getChildAt(i);
            if (view instanceof Row) {
                Row row = (Row) view;
                if (!row.equals(exceptionalRow)) {
                    row.setSelected(false);
                }
            }
        }
    }

    /**
     * Note: this does nothing!
     */
    @Override
    public void setView(View view) {

    }

    /**
     * Note: this does nothing!
     */
    @Override
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {

    }

    @Override
    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {

    }

    @Override
    public void setButton(int whichButton, CharSequence text, Drawable icon, OnClickListener listener) {

    }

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
     * canceled() is called on the Cancel button or on cancellation; valueSelected receives the
     * chosen string just before the dialog closes.
     */
    public interface InteractionListener {
        void canceled();

        void valueSelected(final String selectedValue);
    }

    /**
     * One selectable line: a radio button that holds the checked state and a single-line text
     * truncated at the end; the row's selected state is the radio button's checked state.
     */
    public static class Row extends LinearLayoutCompat {
        private RadioButton radioButton;
        private TextView textView;

        /**
         * The string reported by getValue; setValue keeps it and the displayed text in step.
         */
        private String value = "";

        public Row(@NonNull Context context) {
            super(context);
            init();
        }

        public Row(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public Row(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        private void init() {
            setOrientation(HORIZONTAL);
            int margin = Functions.dpToPx(getContext(), 10.0);

            radioButton = new RadioButton(getContext());
            LinearLayoutCompat.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            radioButton.setLayoutParams(params);
            // Consumes every touch so the radio button never toggles itself; its checked state
            // changes only through setSelected.
            radioButton.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            addView(radioButton);

            textView = new TextView(getContext());
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(Functions.dpToPx(getContext(), 0.0), Functions.dpToPx(getContext(), 10.0), Functions.dpToPx(getContext(), 10.0), Functions.dpToPx(getContext(), 10.0));
            textView.setLayoutParams(params);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            addView(textView);

            // Gives the row a pressed highlight; the click listener is attached to the row.
            Views.setSelectableItemBackground(this);
        }

        /**
         * Reads the radio button instead of View's selected state, and setSelected writes only the
         * radio button, so the row's own view state is left untouched.
         */
        @Override
        public boolean isSelected() {
            return radioButton.isChecked();
        }

        @Override
        public void setSelected(boolean selected) {
            this.radioButton.setChecked(selected);
        }

        public String getValue() {
            return this.value;
        }

        public void setValue(String value) {
            this.value = value;
            this.textView.setText(value);
        }
    }
}
