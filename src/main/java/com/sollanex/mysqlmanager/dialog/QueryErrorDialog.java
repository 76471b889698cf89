/*
 * Shows a query failure in an alert whose scrollable text can be switched between the error
 * message and the query that caused it. The constructor builds the whole layout and registers the
 * buttons through the superclass. show() then takes over the neutral button so that pressing it
 * rewrites the text without closing the dialog, and showingError records which of the two strings
 * is on screen. The public setters and getButton are overridden to do nothing, so callers cannot
 * replace that layout or those buttons.
 */
package com.sollanex.mysqlmanager.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.sollanex.helper.Functions;
import com.sollanex.mysqlmanager.R;

public class QueryErrorDialog extends AlertDialog {
    private FrameLayout frameLayout;
    private ScrollView scrollView;
    private TextView textView;

    private String error = "";
    private String query = "";
    /**
     * True while the text view holds error; it starts true because the constructor fills the text
     * view with error.
     */
    private boolean showingError = true;

    public QueryErrorDialog(@NonNull Context context, String error, String query) {
        super(context);

        this.error = error;
        this.query = query;

        // Goes through super because this class's own setTitle ignores every call; the same holds
        // for the setView and setButton calls below.
        super.setTitle(getContext().getString(R.string.Error));

        frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setView(frameLayout);

        scrollView = new ScrollView(getContext());
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Top margin 10 dp and bottom 5 dp; horizontal spacing comes from the text view's own 24
        // dp margins instead.
        frameLayoutParams.setMargins(Functions.dpToPx(getContext(), 0.0), Functions.dpToPx(getContext(), 10.0), Functions.dpToPx(getContext(), 0.0), Functions.dpToPx(getContext(), 5.0));
        scrollView.setLayoutParams(frameLayoutParams);
        frameLayout.addView(scrollView);

        textView = new TextView(getContext());
        frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.setMargins(Functions.dpToPx(getContext(), 24.0), Functions.dpToPx(getContext(), 0.0), Functions.dpToPx(getContext(), 24.0), Functions.dpToPx(getContext(), 0.0));
        textView.setLayoutParams(frameLayoutParams);
        textView.setText(error);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setLineSpacing(Functions.dpToPx(getContext(), 2.0), 1.0f);
        scrollView.addView(textView);

        // The empty listener still produces an OK button, and AlertDialog closes the dialog after
        // it runs.
        super.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.OK), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        // Registered only so the button is created; show() replaces its handling, since a listener
        // here would be followed by the dialog closing.
        super.setButton(DialogInterface.BUTTON_NEUTRAL, getContext().getString(R.string.Query), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Buttons exist only after super.show() builds the dialog, so the lookup must come after
        // it, and it must use super because getButton here returns null.
        Button toggleBtn = super.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (toggleBtn != null) {
            // Setting the view's own click listener bypasses AlertDialog's close-on-click
            // handling, so each press only flips the text. Example: the first press shows query
            // and relabels the button Error; the second restores error and the Query label.
            toggleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button toggleBtn = (Button) v;
                    showingError = !showingError;

                    if (showingError) {
                        textView.setText(error);
                        toggleBtn.setText(getContext().getString(R.string.Query));
                    } else {
                        textView.setText(query);
                        toggleBtn.setText(getContext().getString(R.string.Error));
                    }
                }
            });
        }
    }

    /**
     * Ignored so the title set in the constructor stays; setMessage below likewise drops its text.
     */
    @Override
    public void setTitle(CharSequence title) {

    }

    @Override
    public void setTitle(int titleId) {

    }

    @Override
    public void setMessage(CharSequence message) {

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
}
