package com.sollanex.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.sollanex.helper.Views;
import com.sollanex.mysqlmanager.R;

/**
 * Row inflated from switch_row, holding a title, an optional description and a switch. A tap
 * anywhere on the row toggles the switch.
 */
public class SwitchRow extends FrameLayout {

    //region [ FIELDS ]

    // Components
    public TextView tvTitle;
    public TextView tvDescription;
    public SwitchCompat swChecked;

    //endregion

    //region [ CREATOR ]

    //region [ INIT ]

    public SwitchRow(Context context) {
        super(context);
        init();
    }

    public SwitchRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        // Get Params
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.SwitchRow, 0, 0);
        final String title = a.getString(3);
        final String description = a.getString(1);
        final boolean checked = a.getBoolean(0, true);
        final boolean enabled = a.getBoolean(2, true);
        a.recycle();

        // Set object
        tvTitle.setText(title);
        setDescription(description);
        // Goes to the switch directly, bypassing the disabled guard in setChecked, so the XML
        // checked value holds even when enabled is false.
        swChecked.setChecked(checked);
        setEnabled(enabled);
    }

    public SwitchRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

        // Get Params
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.SwitchRow, 0, 0);
        final String title = a.getString(3);
        final String description = a.getString(1);
        final boolean checked = a.getBoolean(0, true);
        final boolean enabled = a.getBoolean(2, true);
        a.recycle();

        // Set object
        tvTitle.setText(title);
        setDescription(description);
        swChecked.setChecked(checked);
        setEnabled(enabled);
    }

    private void init() {
        // Inflate Layout
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.switch_row, this, false);
        // Inflating with this as the parent but without attaching applies the layout root's XML
        // params. The view is then added explicitly.
        addView(view);

        // View properties
        tvTitle = view.findViewById(R.id.title);
        tvDescription = view.findViewById(R.id.description);
        swChecked = view.findViewById(R.id.sw);


        // Add HoverEffect, otherwise this view does not change color on touch because of the swCheck.
        Views.setSelectableItemBackground(SwitchRow.this);


        // Set actions
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Makes the row clickable; the switch is toggled in performClick.
            }
        });
    }

    //endregion

    //region [ ON EVENTS ]

    /**
     * Intercepts every touch event, so the row handles all touches itself
     * and the swChecked never receives them directly.
     *
     * @param ev touch event
     * @return always true
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because every touch is intercepted, the switch never gets drags or taps itself.
        // performClick is the only way a touch toggles it.
        return true;
    }

    @Override
    public boolean performClick() {
        // While the switch is disabled, a row click is still handled but its state does not
        // change.
        if (!swChecked.isEnabled())
            return super.performClick();

        // Change switch state
        swChecked.performClick();

        // Super elements call.
        return super.performClick();
    }

    //endregion

    //region [ METHODS ] - GETTER / SETTER

    @Override
    public void setEnabled(boolean enabled) {
        // Only the switch is enabled or disabled. The row itself stays enabled and clickable.
        swChecked.setEnabled(enabled);
    }

    public void setChecked(boolean checked) {
        // While the switch is disabled this call is ignored, so enable it before setting the
        // state.
        if (!swChecked.isEnabled())
            return;
        swChecked.setChecked(checked);
    }

    public boolean isChecked() {
        return swChecked.isChecked();
    }

    public void setTitle(String title) {
        this.tvTitle.setText(title);
    }

    public void setDescription(String description) {
        // The text is trimmed first. Null, empty or whitespace-only text, such as "  ", hides the
        // description with GONE.
        if (description != null)
            description = description.trim();
        if (description == null || description.length() == 0) {
            tvDescription.setVisibility(View.GONE);
            tvDescription.setText("");
        } else {
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(description);
        }
    }

    //endregion

    //endregion
}
