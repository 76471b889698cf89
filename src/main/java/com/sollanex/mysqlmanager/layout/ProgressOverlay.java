/*
 * Covers its area with a translucent version of the theme's window background and a centered
 * progress spinner built in code. The background is the theme color with its alpha changed to 120
 * through a helper, and show and hide only switch between VISIBLE and GONE.
 */
package com.sollanex.mysqlmanager.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollanex.helper.Functions;
import com.sollanex.mysqlmanager.MainActivity;

public class ProgressOverlay extends FrameLayout
{
    private ProgressBar progressBar;

    public ProgressOverlay(@NonNull Context context)
    {
        super(context);
        init();
    }

    public ProgressOverlay(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ProgressOverlay(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        setBackgroundColor(Functions.Colors.changeAlpha(MainActivity.getThemeColor(getContext(), android.R.attr.windowBackground), 120));
        // Converted from 40 dp so the spinner keeps the same physical size on any screen density;
        // the value is used for both width and height.
        int size = Functions.dpToPx(getContext(), 40.0);
        this.progressBar = new ProgressBar(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.gravity = Gravity.CENTER;
        this.progressBar.setLayoutParams(lp);
        addView(this.progressBar);
    }

    public void show()
    {
        setVisibility(VISIBLE);
    }

    public void hide()
    {
        setVisibility(GONE);
    }
}
