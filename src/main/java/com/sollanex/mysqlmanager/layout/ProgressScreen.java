/*
 * Full-size progress screen inflated from a layout, with a text line for status information. The
 * show overloads make it VISIBLE and can also set that text, and hide makes it GONE.
 */
package com.sollanex.mysqlmanager.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollanex.mysqlmanager.R;

public class ProgressScreen extends FrameLayout
{
    private TextView info;

    public ProgressScreen(@NonNull Context context)
    {
        super(context);
        init();
    }

    public ProgressScreen(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ProgressScreen(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.progress_screen, this, false);
        // Match-parent params make the inflated content fill this view.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.info = view.findViewById(R.id.info);

        addView(view);

        // In the layout editor the screen starts INVISIBLE so it does not cover the preview.
        if(isInEditMode())
        {
            setVisibility(INVISIBLE);
        }
    }

    public void show()
    {
        setVisibility(VISIBLE);
    }

    /**
     * Sets the text before showing, while the String overload shows first; both end visible with
     * the new text.
     */
    public void show(int resId)
    {
        setInfoText(getResources().getString(resId));
        show();
    }

    public void show(String info)
    {
        show();
        setInfoText(info);
    }

    public void hide()
    {
        setVisibility(GONE);
    }

    /**
     * Only GONE counts as hidden, so INVISIBLE, as used in the layout editor, still returns true.
     */
    public boolean isVisible()
    {
        return getVisibility() != View.GONE;
    }

    public void setInfoText(String text)
    {
        info.setText(text);
    }
}
