/*
 * A non-cancelable alert dialog that shows a spinner beside a line of text. init() builds the row,
 * the message setters write to that text view, and setProgress swaps the spinner for a horizontal
 * bar once a fraction is given.
 */
package com.sollanex.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.math.BigDecimal;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.sollanex.helper.Functions;

public class ProgressDialog extends AlertDialog {

    private LinearLayout linearLayout;
    private ProgressBar progressBar;
    private TextView textView;

    public ProgressDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public ProgressDialog(@NonNull Context context, String message) {
        super(context);
        init();

        this.textView.setText(message);
    }

    private void init() {
        // Both values are converted from dp, so the 30dp spinner and 10dp margins keep their size
        // across screen densities.
        int size = Functions.dpToPx(getContext(), 30);
        int margin = Functions.dpToPx(getContext(), 10);

        this.linearLayout = new LinearLayout(getContext());
        this.linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        this.progressBar = new ProgressBar(getContext());
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(size, size);
        p1.setMargins(margin, margin, margin, margin);
        progressBar.setLayoutParams(p1);
        this.linearLayout.addView(this.progressBar);

        this.textView = new TextView(getContext());
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        p2.setMargins(0, margin, 0, margin);
        this.textView.setLayoutParams(p2);
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        this.linearLayout.addView(textView);

        setView(this.linearLayout);
        // The back key cannot close it, so the caller must dismiss it.
        setCancelable(false);
    }

    public void show(String message) {
        setMessage(message);
        super.show();
    }

    /**
     * If the id does not resolve, the exception is printed and the dialog still shows with
     * whatever text it had before.
     */
    public void show(int message) {
        try {
            setMessage(getContext().getResources().getString(message));
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.show();
    }

    /**
     * Redirected to the row's text view, so the base dialog's own message area stays unused.
     */
    @Override
    public void setMessage(CharSequence message) {
        this.textView.setText(message);
    }

    public void setIndeterminate(boolean indeterminate) {
        this.progressBar.setIndeterminate(indeterminate);
    }

    /**
     * Expects a fraction, so 0.42 becomes 42 of 100, and 0.425 is truncated to 42. The first call
     * puts a determinate bar with a maximum of 100 in place of the spinner, which can only spin.
     */
    public void setProgress(double progress) {
        if (this.progressBar.isIndeterminate()) {
            // Built in the horizontal style with the old bar's layout params, so it keeps the same
            // size and margins. It is inserted at index 0 so it stays left of the text.
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setLayoutParams(this.progressBar.getLayoutParams());
            bar.setMax(100);
            this.linearLayout.removeView(this.progressBar);
            this.linearLayout.addView(bar, 0);
            this.progressBar = bar;
        }

        // Going through the decimal string avoids binary rounding: 0.29 * 100 as a double is
        // 28.999999999999996 and would truncate to 28, while this yields 29. NaN or infinity makes
        // the BigDecimal constructor throw.
        this.progressBar.setProgress(new BigDecimal(Double.toString(progress)).movePointRight(2).intValue());
    }
}
