/*
 * Extends the AppCompat alert dialog so each button can have its own text color. Colors are stored
 * in a map by button id and applied only when show() runs. Chained setters fill in the title,
 * message and buttons; setters that take a color store it, and the button setters without one
 * remove any stored color.
 */
package com.sollanex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;
import java.util.Map;

public class AppDialog extends AlertDialog {

    /**
     * Keys are the DialogInterface button ids. show() leaves an id with no entry alone, so that
     * button keeps its current color.
     */
    private Map<Integer, Integer> buttonTypeColorMap = new HashMap<>();

    public AppDialog(@NonNull Context context) {
        super(context);
    }

    public AppDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public AppDialog(@NonNull Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        // The base show() must run first because getButton returns null until the dialog has built
        // its views. Stored colors are therefore only applied here, and a color changed later
        // takes effect on the next show().
        super.show();

        Integer whichButton = DialogInterface.BUTTON_POSITIVE;
        Button btn = super.getButton(whichButton);

        // Skips a button that getButton could not return or that has no stored color.
        if ((btn != null) && (this.buttonTypeColorMap.get(whichButton) != null))
            btn.setTextColor(this.buttonTypeColorMap.get(whichButton));

        whichButton = DialogInterface.BUTTON_NEUTRAL;
        btn = super.getButton(whichButton);

        if ((btn != null) && (this.buttonTypeColorMap.get(whichButton) != null))
            btn.setTextColor(this.buttonTypeColorMap.get(whichButton));

        whichButton = DialogInterface.BUTTON_NEGATIVE;
        btn = super.getButton(whichButton);

        if ((btn != null) && (this.buttonTypeColorMap.get(whichButton) != null))
            btn.setTextColor(this.buttonTypeColorMap.get(whichButton));
    }

    public @Nullable Integer getButtonColor(int whichButton) {
        return this.buttonTypeColorMap.get(whichButton);
    }

    public void setButtonColor(int whichButton, @ColorInt int color) {
        this.buttonTypeColorMap.put(whichButton, color);
    }

    /**
     * Clearing after show() does not undo a color already painted on a shown button, because
     * show() only sets colors and never resets them.
     */
    public void clearButtonColor(int whichButton) {
        this.buttonTypeColorMap.remove(whichButton);
    }

    public AppDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    public AppDialog setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    public AppDialog setButton(int whichButton, String text, @ColorInt int color, OnClickListener listener) {
        // Any id other than the three button ids is treated as positive. Passing 7, for example,
        // stores the text, color and listener under BUTTON_POSITIVE and replaces any positive
        // button set earlier.
        if (whichButton != DialogInterface.BUTTON_POSITIVE &&
            whichButton != DialogInterface.BUTTON_NEGATIVE &&
            whichButton != DialogInterface.BUTTON_NEUTRAL)
            whichButton = DialogInterface.BUTTON_POSITIVE;

        this.buttonTypeColorMap.put(whichButton, color);
        super.setButton(whichButton, text, listener);
        return this;
    }

    /**
     * Drops any stored color, so a button set again without one is not painted with an earlier
     * color on the next show().
     */
    public AppDialog setPositiveButton(String text, final OnClickListener listener) {
        super.setButton(BUTTON_POSITIVE, text, listener);
        clearButtonColor(DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    public AppDialog setPositiveButton(String text, @ColorInt int color, OnClickListener listener) {
        super.setButton(BUTTON_POSITIVE, text, listener);
        buttonTypeColorMap.put(DialogInterface.BUTTON_POSITIVE, color);
        return this;
    }

    public AppDialog setNegativeButton(String text, final OnClickListener listener) {
        super.setButton(BUTTON_NEGATIVE, text, listener);
        clearButtonColor(DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public AppDialog setNegativeButton(String text, @ColorInt int color, OnClickListener listener) {
        super.setButton(BUTTON_NEGATIVE, text, listener);
        buttonTypeColorMap.put(DialogInterface.BUTTON_NEGATIVE, color);
        return this;
    }

    public AppDialog setNeutralButton(String text, final OnClickListener listener) {
        super.setButton(BUTTON_NEUTRAL, text, listener);
        clearButtonColor(DialogInterface.BUTTON_NEUTRAL);
        return this;
    }

    public AppDialog setNeutralButton(String text, @ColorInt int color, OnClickListener listener) {
        super.setButton(BUTTON_NEUTRAL, text, listener);
        buttonTypeColorMap.put(DialogInterface.BUTTON_NEUTRAL, color);
        return this;
    }

}
