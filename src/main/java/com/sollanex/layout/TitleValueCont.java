/*
 * A collapsible section: a TitleValueRow header above a FrameLayout, flCont, which starts GONE and
 * holds a vertical LinearLayout, llCont, for entries. Clicking the header toggles flCont between
 * GONE and VISIBLE. The attribute constructors pass a title, description, icon and a numeric value
 * to the header. After XML inflation, onFinishInflate turns the first XML child into the header's
 * value view and the second into the collapsible content.
 */
package com.sollanex.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.sollanex.helper.Views;
import com.sollanex.mysqlmanager.R;

public class TitleValueCont extends LinearLayoutCompat {

    //region [ FIELDS ]

    // Components
    private TitleValueRow titleValueRow;
    /**
     * Holds llCont at first; setContentView can replace llCont with another view.
     */
    private FrameLayout flCont; // Collapsible content container.
    private LinearLayout llCont; // Container of the entries.

    //endregion

    //region [ CREATOR ]

    //region [ INIT ]

    public TitleValueCont(Context context) {
        super(context);
        init();
    }

    public TitleValueCont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        // Get Params
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TitleValueCont);
        // Indices follow the generated styleable order, not the order in which the values are read
        // here.
        final String title = a.getString(4);
        final String description = a.getString(0);
        final Drawable icon = a.getDrawable(2);
        // Zero counts as unset for both numbers, so a value of 0 in XML is never shown.
        final int value = a.getInteger(3, 0);
        final float valueNum = a.getFloat(1, 0);
        a.recycle();

        // Set object
        if (title != null)
            titleValueRow.setTitle(title);

        if (description != null)
            titleValueRow.setDescription(description);

        if (icon != null)
            titleValueRow.setIcon(icon);

        if (value != 0)
            titleValueRow.setValue(String.valueOf(value));

        // This runs last, so when both numbers are nonzero the float wins; value=5 with
        // valueNum=2.5 shows "2.5", and a float of 3 shows "3.0".
        if (valueNum != 0)
            titleValueRow.setValue(String.valueOf(valueNum));
    }

    public TitleValueCont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

        // Get Params
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TitleValueCont);
        final String title = a.getString(4);
        final String description = a.getString(0);
        final Drawable icon = a.getDrawable(2);
        final int value = a.getInteger(3, 0);
        final float valueNum = a.getFloat(1, 0);
        a.recycle();

        // Set object
        if (title != null)
            titleValueRow.setTitle(title);

        if (description != null)
            titleValueRow.setDescription(description);

        if (icon != null)
            titleValueRow.setIcon(icon);

        if (value != 0)
            titleValueRow.setValue(String.valueOf(value));

        if (valueNum != 0)
            titleValueRow.setValue(String.valueOf(valueNum));
    }

    private void init() {
        // Init self
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);


        // TitleValueRow
        titleValueRow = new TitleValueRow(getContext());

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        titleValueRow.setLayoutParams(params);

        // The header gets the selectable item background because it is the part that reacts to
        // clicks.
        Views.setSelectableItemBackground(titleValueRow);
        super.addView(titleValueRow);


        // FrameLayout
        flCont = new FrameLayout(getContext());
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        flCont.setLayoutParams(params);
        super.addView(flCont);


        // LinearLayout
        llCont = new LinearLayout(getContext());
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llCont.setLayoutParams(params);
        llCont.setOrientation(LinearLayout.VERTICAL);
        flCont.addView(llCont);
        // The section starts collapsed whatever it contains; the first click on the header expands
        // it.
        flCont.setVisibility(View.GONE);


        // Toggle content visibility on click.
        titleValueRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Anything other than VISIBLE, including INVISIBLE, counts as hidden and becomes
                // VISIBLE.
                if (flCont.getVisibility() == View.VISIBLE)
                    flCont.setVisibility(View.GONE);
                else
                    flCont.setVisibility(View.VISIBLE);
            }
        });
    }

    //endregion

    //region [ ON EVENTS ]

    @Override
    protected void onFinishInflate() {
        // Children from init sit at indexes 0 and 1, so the XML children begin at index 2.
        super.onFinishInflate();

        // Remove unnecessary views added during inflation.
        while (getChildCount() > 4)
            super.removeViewAt(getChildCount() - 1);

        // With one XML child, it becomes the header's value view and nothing is put into flCont.
        if (getChildCount() == 3) {
            // Get content
            final View view = super.getChildAt(2);

            // Remove content from default layout position.
            super.removeView(view);

            // Use it as value view.
            titleValueRow.setValueView(view);
        } else if (getChildCount() == 4) {

            // Get content
            final View view = super.getChildAt(2);

            // Remove content from default layout position.
            super.removeView(view);

            // Use it as value view, if visible.
            if (view.getVisibility() != GONE)
                titleValueRow.setValueView(view);

            // Get content
            final View view2 = super.getChildAt(2);

            // Remove content from default layout position.
            super.removeView(view2);

            // Move contend to the container.
            setContentView(view2);
        }
    }

    //endregion

    //region [ METHODS ] - GETTER / SETTER

    public TitleValueRow getTitleValueRow() {
        return titleValueRow;
    }

    public void addEntry(View entry) {
        // Entries stack vertically in llCont and are seen only while the header has expanded
        // flCont.
        if (llCont != null)
            llCont.addView(entry);
    }

    public void removeAllEntries() {
        if (llCont != null)
            llCont.removeAllViews();
    }

    public LinearLayout getEntriesContainer() {
        // Returns llCont even after setContentView has taken it out of flCont.
        return llCont;
    }

    public View getContentView() {
        // Returns llCont unless setContentView has replaced it, and null if flCont is empty.
        if (flCont != null && flCont.getChildCount() > 0)
            return flCont.getChildAt(0);
        return null;
    }

    public void setContentView(View view) {
        if (flCont != null) {
            // Removes whatever flCont holds, including llCont, before the new view is added.
            flCont.removeAllViews();
            flCont.addView(view);
        }
    }

    //endregion

    //endregion
}
