/*
 * A vertical container with a SwitchRow on top and a FrameLayout below, where the frame is shown
 * only while the switch is on. A change of the switch first sets the frame's visibility and then
 * forwards the event to the optional external listener. After XML inflation, onFinishInflate moves
 * the first child declared in XML into the frame. The attribute constructors apply title,
 * description, checked and enabled to the row, and hide the frame when checked is false.
 */
package com.sollanex.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sollanex.mysqlmanager.R;

public class SwitchCont extends LinearLayout {

    //region [ FIELDS ]

    // Components
    public FrameLayout frameLayout;
    /**
     * One external listener, called after the frame's visibility has been updated.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    public SwitchRow switchRow;

    //endregion

    //region [ CREATOR ]

    //region [ INIT ]

    public SwitchCont(Context context) {
        super(context);
        init();
    }

    public SwitchCont(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run first, because the setters below use switchRow and frameLayout.
        init();

        // Get Params
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.SwitchCont, 0, 0);
        final String title = a.getString(3);
        final String description = a.getString(1);
        // Both checked and enabled default to true, so without attributes the switch is on and the
        // frame is visible.
        final boolean checked = a.getBoolean(0, true);
        final boolean enabled = a.getBoolean(2, true);
        a.recycle();

        // Set object
        setTitle(title);
        setDescription(description);
        // This must come before setEnabled, because SwitchRow.setChecked returns early while the
        // switch is disabled; with enabled=false the checked value is still applied first.
        setChecked(checked);
        setEnabled(enabled);

        // Set content visibility
        if (!checked)
            frameLayout.setVisibility(View.GONE);
    }

    public SwitchCont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

        // Get Params
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.SwitchCont, 0, 0);
        final String title = a.getString(3);
        final String description = a.getString(1);
        final boolean checked = a.getBoolean(0, true);
        final boolean enabled = a.getBoolean(2, true);
        a.recycle();

        // Set object
        setTitle(title);
        setDescription(description);
        setChecked(checked);
        setEnabled(enabled);

        // Set content visibility
        if (!checked)
            frameLayout.setVisibility(View.GONE);
    }

    private void init() {
        // Init self
        setOrientation(VERTICAL);

        // SwitchRow
        switchRow = new SwitchRow(getContext());
        switchRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The switch row is child 0 and the frame is child 1; onFinishInflate relies on these two
        // coming first.
        addView(switchRow);

        // FrameLayout
        frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(frameLayout);

        // Set actions
        switchRow.swChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Collapses the frame with GONE rather than INVISIBLE, so it takes no space while the
            // switch is off.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Update content visibility
                if (isChecked)
                    frameLayout.setVisibility(View.VISIBLE);
                else
                    frameLayout.setVisibility(View.GONE);

                // Raise event
                if (onCheckedChangeListener != null)
                    onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
            }
        });
    }

    //endregion

    //region [ ON EVENTS ]

    @Override
    protected void onFinishInflate() {
        // Children declared in XML are appended after the two from init, so index 2 is the first
        // XML child.
        super.onFinishInflate();

        // Remove unnecessary views added during inflation.
        while (getChildCount() > 3)
            removeViewAt(getChildCount() - 1);

        // Move contend to the container.
        if (getChildCount() > 2) {
            // With exactly three children this is index 2, the XML child.
            final View content = getChildAt(getChildCount() - 1);
            // It must be detached first, because a View with a parent cannot be added to another
            // ViewGroup.
            removeView(content);
            frameLayout.addView(content);
        }
    }

    //endregion

    //region [ METHODS ] - SETTER

    private void setTitle(String title) {
        // This is private; callers outside only have access to the title through the public
        // switchRow field.
        switchRow.tvTitle.setText(title);
    }

    public void setDescription(String description) {
        switchRow.setDescription(description);
    }

    public void setChecked(boolean checked) {
        // This is ignored while the switch is disabled, because of the early return in
        // SwitchRow.setChecked.
        switchRow.setChecked(checked);
    }

    public boolean isChecked() {
        return switchRow.isChecked();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        // Passing null stops forwarding; the frame still follows the switch.
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * SwitchRow.setEnabled only enables or disables its switch; super then sets this container's
     * own enabled state, not that of the frame's children.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Set object
        switchRow.setEnabled(enabled);

        // Set inherent
        super.setEnabled(enabled);
    }

    public void setContView(View view) {
        // Replaces everything in the frame, including any child moved there by onFinishInflate.
        frameLayout.removeAllViews();
        frameLayout.addView(view);
    }

    //endregion

    //endregion
}
