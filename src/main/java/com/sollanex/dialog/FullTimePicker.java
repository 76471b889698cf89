/*
 * Shows an hours:minutes:seconds picker in an AppCompat alert dialog and reports the choice
 * through InteractionListener. init() builds a centered horizontal row of NumberPickers separated
 * by colon labels and starts them at the current time. It wires OK to timeSelected, and both the
 * Cancel button and a dialog cancel to canceled. The public setView, setButton and
 * setOnCancelListener overrides do nothing, so callers cannot replace the layout, buttons or
 * cancel handling; init reaches the base versions through super instead.
 */
package com.sollanex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sollanex.helper.Functions;
import com.sollanex.mysqlmanager.R;

import java.util.Calendar;

public class FullTimePicker extends AlertDialog {

    private LinearLayout linearLayout;
    private NumberPicker npHours;
    private TextView tvSep1, tvSep2;
    private NumberPicker npMinutes;
    private NumberPicker npSeconds;

    /**
     * May be null, in which case the buttons and cancels only close the dialog and report nothing.
     */
    private InteractionListener interactionListener;

    /**
     * timeSelected gets hours 0-23 and minutes and seconds 0-59 as plain ints, not the padded
     * labels. canceled fires once for either the Cancel button or a cancel such as the back key.
     */
    public interface InteractionListener {
        void timeSelected(int hours, int minutes, int seconds);

        void canceled();
    }

    public FullTimePicker(@NonNull Context context, InteractionListener interactionListener) {
        super(context);
        this.interactionListener = interactionListener;
        init();
    }

    public FullTimePicker(@NonNull Context context, InteractionListener interactionListener, int hours, int minutes, int seconds) {
        super(context);
        this.interactionListener = interactionListener;

        init();

        // init() first sets the pickers to the current time, so these calls must follow it to
        // overwrite that default.
        this.npHours.setValue(hours);
        this.npMinutes.setValue(minutes);
        this.npSeconds.setValue(seconds);
    }

    private void init() {

        this.linearLayout = new LinearLayout(getContext());
        this.linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.linearLayout.setGravity(Gravity.CENTER);

        // Goes through super because this class's own setView ignores its argument. Registering
        // the row before its children are added works, since the dialog keeps the view itself.
        super.setView(this.linearLayout);

        this.npHours = new NumberPicker(getContext());
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        this.npHours.setLayoutParams(p);
        // Hours show as plain numbers 0-23 because no displayed values are set for this picker.
        this.npHours.setMinValue(0);
        this.npHours.setMaxValue(23);

        this.linearLayout.addView(this.npHours);

        // Labels for minutes and seconds: index i holds i with a leading zero when it has one
        // digit, so values[5] is "05" and values[42] is "42". Both pickers start at 0, so the
        // index equals the picker value.
        String[] values = new String[60];

        for (int i = 0; i < values.length; i++) {
            String str = String.valueOf(i);

            if (str.length() == 1)
                str = "0" + str;

            values[i] = str;
        }

        this.tvSep1 = new TextView(getContext());
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.setMarginStart(Functions.dpToPx(getContext(), 5));
        lp1.setMarginEnd(Functions.dpToPx(getContext(), 5));
        this.tvSep1.setLayoutParams(lp1);
        this.tvSep1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        this.tvSep1.setText(":");

        this.linearLayout.addView(this.tvSep1);

        this.npMinutes = new NumberPicker(getContext());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        this.npMinutes.setLayoutParams(lp2);
        this.npMinutes.setMinValue(0);
        this.npMinutes.setMaxValue(59);
        // setDisplayedValues needs at least max - min + 1 = 60 entries, which the array supplies;
        // getValue still returns the int, not the label.
        this.npMinutes.setDisplayedValues(values);

        this.linearLayout.addView(this.npMinutes);

        this.tvSep2 = new TextView(getContext());
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp3.setMarginStart(Functions.dpToPx(getContext(), 5));
        lp3.setMarginEnd(Functions.dpToPx(getContext(), 5));
        this.tvSep2.setLayoutParams(lp3);
        this.tvSep2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        this.tvSep2.setText(":");

        this.linearLayout.addView(this.tvSep2);

        this.npSeconds = new NumberPicker(getContext());
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp4.setMarginStart(Functions.dpToPx(getContext(), 5));
        lp4.setMarginEnd(Functions.dpToPx(getContext(), 5));
        this.npSeconds.setLayoutParams(lp4);
        this.npSeconds.setMinValue(0);
        this.npSeconds.setMaxValue(59);
        this.npSeconds.setDisplayedValues(values);

        this.linearLayout.addView(this.npSeconds);

        // The default selection is the device's current local time; at 14:07:33 the pickers show
        // 14, "07" and "33".
        Calendar calendar = Calendar.getInstance();

        this.npHours.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        this.npMinutes.setValue(calendar.get(Calendar.MINUTE));
        this.npSeconds.setValue(calendar.get(Calendar.SECOND));

        // Reads the pickers at the moment OK is tapped; the base dialog closes itself after this
        // callback.
        super.setButton(BUTTON_POSITIVE, getContext().getString(R.string.OK), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (FullTimePicker.this.interactionListener != null)
                    FullTimePicker.this.interactionListener.timeSelected(
                            FullTimePicker.this.npHours.getValue(),
                            FullTimePicker.this.npMinutes.getValue(),
                            FullTimePicker.this.npSeconds.getValue()
                    );
            }
        });

        // Reports canceled() directly because a button click dismisses rather than cancels the
        // dialog, so the cancel listener below does not also run.
        super.setButton(BUTTON_NEGATIVE, getContext().getString(R.string.Cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (FullTimePicker.this.interactionListener != null)
                    FullTimePicker.this.interactionListener.canceled();
            }
        });

        // Covers cancels that bypass the buttons, such as the back key.
        super.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (FullTimePicker.this.interactionListener != null)
                    FullTimePicker.this.interactionListener.canceled();
            }
        });
    }

    @Override
    public void setView(View view) {
        // We do nothing here as we want to use the time picker's layout exclusively.
    }

    @Override
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        // We do nothing here as we want to use the time picker's layout exclusively.
    }

    /**
     * Because this ignores its argument, a caller's cancel listener is never installed, and
     * cancels reach callers only through InteractionListener.canceled().
     */
    @Override
    public void setOnCancelListener(@Nullable OnCancelListener onCancelListener) {
        // We do nothing here as we use it internally to notify the listener about the user cancellation.
    }

    /**
     * Together with the overloads below, this keeps OK and Cancel with the labels and listeners
     * set in init().
     */
    @Override
    public void setButton(int whichButton, CharSequence text, Message msg) {
        // We do nothing here as we use it internally to notify the listener about new time.
    }

    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        // We do nothing here as we use it internally to notify the listener about new time.
    }

    @Override
    public void setButton(int whichButton, CharSequence text, Drawable icon, DialogInterface.OnClickListener listener) {
        // We do nothing here as we use it internally to notify the listener about new time.
    }
}
