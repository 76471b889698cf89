package com.sollanex.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ListView;

import com.sollanex.classes.NoContentBackground;
import com.sollanex.mysqlmanager.R;

/**
 * ListView that paints the NoContentBackground placeholder behind its rows, when enabled, whenever
 * an adapter is set and reports zero items.
 */
public class NoContentListView extends ListView {

    //region [ FIELDS ]

    // Defaults
    private boolean noContentBackgroundEnabled = false;

    // Data
    private final NoContentBackground noContentBackground = new NoContentBackground(getContext());

    // Component
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //endregion

    //region [ CREATOR ]

    //region [ INIT ]

    public NoContentListView(Context context) {
        super(context);
        init();
    }

    public NoContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.NoContentListView);
        // Styleable indices 0 to 4 are read in order. Each fallback is the current field value, so
        // attributes left out of XML keep the NoContentBackground defaults. Icon and text have no
        // fallback and become null when absent.
        noContentBackgroundEnabled = a.getBoolean(0, noContentBackgroundEnabled);
        noContentBackground.icon = a.getDrawable(1);
        noContentBackground.iconSize = (int) a.getDimension(2, noContentBackground.iconSize);
        noContentBackground.text = a.getString(3);
        noContentBackground.textSize = (int) a.getDimension(4, noContentBackground.textSize);
        // Recycle only after the last read. The TypedArray must not be touched afterwards.
        a.recycle();

        init();
    }

    public NoContentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.NoContentListView);
        noContentBackgroundEnabled = a.getBoolean(0, noContentBackgroundEnabled);
        noContentBackground.icon = a.getDrawable(1);
        noContentBackground.iconSize = (int) a.getDimension(2, noContentBackground.iconSize);
        noContentBackground.text = a.getString(3);
        noContentBackground.textSize = (int) a.getDimension(4, noContentBackground.textSize);
        a.recycle();

        init();
    }

    private void init() {

    }

    //endregion

    //endregion

    //region [ METHODS ] - ON EVENTS

    //region [ ON MEASURE ]

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super elements call.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Update background content.
        noContentBackground.measure(widthMeasureSpec, heightMeasureSpec, getLayoutParams(), paint);
    }

    //endregion

    //region [ ON DRAW ]

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Change background
        drawNoContentImage(canvas);

        // Super elements call.
        super.dispatchDraw(canvas);
    }

    /**
     * Called before super.dispatchDraw, so rows would paint over the placeholder. A null adapter
     * draws nothing; only an adapter with zero items shows it, and only when enabled.
     */
    private void drawNoContentImage(Canvas canvas) {
        // Draw no content background, if enabled and the adapter is empty.
        if (noContentBackgroundEnabled && getAdapter() != null && getAdapter().getCount() == 0)
            noContentBackground.draw(getContext(), canvas, paint);
    }

    //endregion

    //endregion
}
