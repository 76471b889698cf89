package com.sollanex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sollanex.mysqlmanager.R;

import java.util.Calendar;

/**
 * Dialog with a single year wheel that reports the choice or a cancellation to an
 * InteractionListener. Its layout, buttons and cancel listener are fixed, and the public setters
 * for them do nothing.
 */
public class YearPicker extends AlertDialog {

    private FrameLayout frameLayout;
    private NumberPicker npYear;

    private InteractionListener interactionListener;

    public interface InteractionListener {
        void yearSelected(int year);

        void canceled();
    }

    /**
     * The default range is the current year minus and plus 100, giving 201 values. Field
     * initializers run before the constructor body, so init() already sees these bounds.
     */
    private int minYear = Calendar.getInstance().get(Calendar.YEAR) - 100;
    private int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 100;

    public YearPicker(@NonNull Context context, InteractionListener interactionListener) {
        super(context);

        this.interactionListener = interactionListener;

        init();
    }

    public YearPicker(@NonNull Context context, InteractionListener interactionListener, int year) {
        super(context);

        this.interactionListener = interactionListener;

        init();

        this.npYear.setValue(year);
    }

    /**
     * The range is applied before the year, so the value is placed against the new bounds and not
     * the default ones.
     */
    public YearPicker(@NonNull Context context, InteractionListener interactionListener, int minYear, int maxYear, int year) {
        super(context);
        this.interactionListener = interactionListener;

        init();

        setMinYear(minYear);
        setMaxYear(maxYear);

        this.npYear.setValue(year);
    }

    /**
     * Uses super for the view, the buttons and the cancel listener because this class's own
     * overrides of those ignore their arguments.
     */
    private void init() {

        this.frameLayout = new FrameLayout(getContext());
        this.frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        super.setView(this.frameLayout);

        this.npYear = new NumberPicker(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Centers the wheel horizontally in the full-width frame.
        params.gravity = Gravity.CENTER;

        this.npYear.setLayoutParams(params);
        this.npYear.setMinValue(this.minYear);
        this.npYear.setMaxValue(this.maxYear);

        this.frameLayout.addView(this.npYear);

        super.setButton(BUTTON_POSITIVE, getContext().getString(R.string.OK), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With a null listener, the button only closes the dialog.
                if (YearPicker.this.interactionListener != null)
                    YearPicker.this.interactionListener.yearSelected(YearPicker.this.npYear.getValue());
            }
        });

        super.setButton(BUTTON_NEGATIVE, getContext().getString(R.string.Cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (YearPicker.this.interactionListener != null)
                    YearPicker.this.interactionListener.canceled();
            }
        });

        // Handles back press and outside touches. Closing through a button does not fire onCancel,
        // so canceled() is reported once.
        super.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (YearPicker.this.interactionListener != null)
                    YearPicker.this.interactionListener.canceled();
            }
        });
    }

    /**
     * Updates both the field and the picker so they stay in step, and returns this for chaining.
     */
    public YearPicker setMinYear(int minYear) {
        this.minYear = minYear;
        this.npYear.setMinValue(minYear);
        return this;
    }

    public YearPicker setMaxYear(int maxYear) {
        this.maxYear = maxYear;
        this.npYear.setMaxValue(maxYear);
        return this;
    }

    @Override
    public void setView(View view) {
        // We do nothing here as we want to use the year picker's layout exclusively.
    }

    @Override
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        // We do nothing here as we want to use the year picker's layout exclusively.
    }

    @Override
    public void setOnCancelListener(@Nullable OnCancelListener onCancelListener) {
        // We do nothing here as we use it internally to notify the listener about the user cancellation.
    }

    @Override
    public void setButton(int whichButton, CharSequence text, Message msg) {
        // We do nothing here as we use it internally to notify the listener about the selected year.
    }

    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        // We do nothing here as we use it internally to notify the listener about the selected year.
    }

    @Override
    public void setButton(int whichButton, CharSequence text, Drawable icon, DialogInterface.OnClickListener listener) {
        // We do nothing here as we use it internally to notify the listener about the selected year.
    }
}
