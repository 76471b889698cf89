/*
 * A horizontal row, built in code by init, that holds a password EditText and a show/hide icon.
 * The icon's tag stores a Boolean that records whether the password is shown. Each click on the
 * icon flips that tag, swaps the drawable, and switches the EditText between masked and visible
 * password input. In the attribute constructors, XML text, textSize and hint are applied to the
 * EditText after init has created it. setOrientation and setGravity are overridden to ignore
 * calls, so the layout set in init cannot be changed later.
 */
package com.sollanex.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.res.ResourcesCompat;

import com.sollanex.helper.Functions;
import com.sollanex.mysqlmanager.R;

public class PasswordInputRow extends LinearLayoutCompat {

    //region [ FIELDS ]

    // Components
    private EditText editText;
    /**
     * The tag on this view, not a field, holds the visibility state; false means masked.
     */
    private ImageView ivShowHidePassword;

    //endregion

    //region [ CREATOR ]

    //region [ INIT ]

    public PasswordInputRow(Context context) {
        super(context);
        init();
    }

    public PasswordInputRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run first, because the textSize default below reads editText.getTextSize().
        init();

        final TypedArray a = context
                .obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.textSize, android.R.attr.hint});
        final String text = a.getString(0);
        // Both the default and the attribute value are in pixels, which is why the text size is
        // set with COMPLEX_UNIT_PX; 16sp at a scale of 2 is 32px, and re-applying 32 as sp would
        // double it.
        final float textSize = a.getDimension(1, editText.getTextSize());
        final String hint = a.getString(2);
        a.recycle();

        // The null checks keep the EditText's empty text and no hint when the attributes are
        // absent.
        if (text != null)
            editText.setText(text);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (hint != null)
            editText.setHint(hint);
    }

    public PasswordInputRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

        final TypedArray a = context
                .obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.textSize, android.R.attr.hint});
        final String text = a.getString(0);
        final float textSize = a.getDimension(1, editText.getTextSize());
        final String hint = a.getString(2);
        a.recycle();

        if (text != null)
            editText.setText(text);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (hint != null)
            editText.setHint(hint);
    }

    private void init() {
        // Set view type.
        super.setOrientation(PasswordInputRow.HORIZONTAL);
        // Both layout calls go to super, because this class's own setOrientation and setGravity
        // discard their argument.
        super.setGravity(Gravity.CENTER_VERTICAL);

        // EditText
        editText = new EditText(getContext());
        // Width 0 with weight 1 lets the EditText take all the width left over after the fixed
        // 40dp icon.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        editText.setLayoutParams(params);
        editText.setLines(1);
        // The field starts masked, which matches the initial tag false set below.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        super.addView(editText);

        // Show Hide Password - Image
        final int visSizePx = Functions.dpToPx(getContext(), 40);
        // 7dp of padding on each side of the 40dp box leaves 26dp for the drawable, which
        // CENTER_INSIDE scales down only if it is larger.
        final int paddingPx = Functions.dpToPx(getContext(), 7);
        // ImageView (show / hide)
        ivShowHidePassword = new ImageView(getContext());
        params = new LayoutParams(visSizePx, visSizePx);
        ivShowHidePassword.setLayoutParams(params);
        ivShowHidePassword.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        ivShowHidePassword.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ivShowHidePassword.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.gray, getContext().getTheme()));
        ivShowHidePassword.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.visible_ico, null));
        ivShowHidePassword
                .setTag(false);// false = Password not visible, true = Password visible.
        super.addView(ivShowHidePassword);

        // Set actions
        ivShowHidePassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Object tag = v.getTag();
                // A tag that is not a Boolean makes the click do nothing.
                if (tag instanceof Boolean) {
                    final boolean isPasswordVisible = (Boolean) tag;
                    // Visible goes to masked with the visible icon; masked goes to visible
                    // password input with the hidden icon; the tag is then inverted.
                    if (isPasswordVisible) {
                        // Set new icon
                        ivShowHidePassword.setImageDrawable(ResourcesCompat.getDrawable(
                                getResources(), R.drawable.visible_ico, null));

                        // Toogle password visibility.
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        // Set new icon
                        ivShowHidePassword.setImageDrawable(ResourcesCompat.getDrawable(
                                getResources(), R.drawable.hidden_ico, null));

                        // Toogle password visibility.
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }

                    // Set new tag
                    ivShowHidePassword.setTag(!isPasswordVisible);
                }
            }
        });
    }

    //endregion

    //endregion

    //region [ METHODS ] - GETTER

    public EditText getEditText() {
        // Returns the inner EditText itself; changing its input type through this reference does
        // not update the icon or its tag.
        return editText;
    }

    /**
     * Returns the password.
     *
     * @return password
     */
    public String getPassword() {
        // Reads the current text; an empty field gives an empty string.
        return editText.getText().toString();
    }

    //endregion

    //region [ METHODS ] - SETTER

    /**
     * Sets the password.
     *
     * @param password Password Text.
     */
    public void setPassword(String password) {
        // Replaces the text but leaves the masked or visible state and the icon as they are.
        editText.setText(password);
    }

    //endregion

    //region [ METHODS ] - LAYOUT

    @Override
    public void setOrientation(int orientation) {
        // Orientation is fixed in init.
    }

    /**
     * Any gravity passed here is dropped, so CENTER_VERTICAL from init stays in effect.
     */
    @Override
    public void setGravity(int gravity) {
        // Gravity is fixed in init.
    }

    //endregion
}
