/*
 * A small horizontal chip with a title and a red delete icon, both created in init. The title
 * comes from the String constructor, from styleable index 0, or from the default string resource
 * set in init. Clicking the icon calls removeSelf, which detaches the chip from its parent
 * ViewGroup and only then notifies the optional OnRemoveListener. textView and imageView are
 * public, so callers can restyle them directly.
 */
package com.sollanex.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.sollanex.helper.Functions;
import com.sollanex.mysqlmanager.R;

public class SimplestItem extends LinearLayout {

    //region [ FIELDS ]

    // Components
    public TextView textView;
    public ImageView imageView;
    /**
     * Holds a single listener; setting a new one replaces the old, and null turns notification
     * off.
     */
    private OnRemoveListener onRemoveListener;

    //endregion

    //region [ CREATOR ]

    //region [ INIT ]

    public SimplestItem(Context context) {
        super(context);
        init();
    }

    public SimplestItem(Context context, String title) {
        super(context);
        init();
        // Overwrites the default title that init set.
        textView.setText(title);
    }

    public SimplestItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        // Get Params
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.SimplestItem);
        // When the attribute is absent, getString returns null and the default title from init is
        // replaced by it.
        String title = a.getString(0);
        a.recycle();

        // Set object
        textView.setText(title);
    }

    public SimplestItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

        // Get Params
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.SimplestItem);
        String title = a.getString(0);
        a.recycle();

        // Set object
        textView.setText(title);
    }

    private void init() {
        // Init self
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.simplest_item_bgr, getContext().getTheme()));

        // TextView
        textView = new TextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 12dp of space on the left and right and 5dp above and below around the title.
        params.setMargins(
                Functions.dpToPx(getContext(), 12),
                Functions.dpToPx(getContext(), 5),
                Functions.dpToPx(getContext(), 12),
                Functions.dpToPx(getContext(), 5));
        textView.setLayoutParams(params);
        textView.setText(getContext().getString(R.string.Title));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        addView(textView);

        // ImageView (delete)
        final int sizePx = Functions.dpToPx(getContext(), 14);
        imageView = new ImageView(getContext());
        params = new LayoutParams(sizePx, sizePx);
        params.setMargins(
                Functions.dpToPx(getContext(), 0),
                Functions.dpToPx(getContext(), 5),
                Functions.dpToPx(getContext(), 10),
                Functions.dpToPx(getContext(), 5));
        imageView.setLayoutParams(params);
        imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.x_ico, getContext().getTheme()));
        // SRC_IN paints every non-transparent pixel of the icon redDark and keeps its alpha.
        imageView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.redDark, getContext().getTheme()), PorterDuff.Mode.SRC_IN);
        addView(imageView);


        // Set actions
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole chip removes itself; the click does nothing more than call removeSelf.
                removeSelf();
            }
        });
    }

    //endregion

    //region [ GETTER / SETTER ]

    public OnRemoveListener getOnRemoveListener() {
        return onRemoveListener;
    }

    public void setOnRemoveListener(OnRemoveListener onRemoveListener) {
        this.onRemoveListener = onRemoveListener;
    }

    //endregion

    //region [ OTHERS ]

    public void removeSelf() {
        // Without a ViewGroup parent, nothing happens and the listener is not called, so a second
        // call after removal does not notify again.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);

            // The listener runs after removeView, so the item has already left its parent when
            // removed is called.
            if (onRemoveListener != null)
                onRemoveListener.removed(this);
        }
    }

    //endregion

    //endregion

    //region [ INNER INTERFACES ]

    public interface OnRemoveListener {
        /**
         * Receives the chip that was just detached.
         */
        void removed(SimplestItem self);
    }

    //endregion
}
