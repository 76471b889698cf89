/*
 * A ScrollView that paints a NoContentBackground placeholder whenever its single inner child is a
 * ViewGroup with no children. The two constructors that take attributes copy an icon, icon size,
 * text and text size into the one NoContentBackground instance, and read a boolean into
 * noContentBackgroundEnabled. onMeasure passes the measure specs, layout params and the shared
 * Paint to that instance after the normal measure. dispatchDraw then paints the placeholder before
 * the children, so any child drawn afterwards covers it.
 */
package com.sollanex.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.sollanex.classes.NoContentBackground;
import com.sollanex.mysqlmanager.R;

/**
 * The only public API is the three standard constructors; the placeholder is set up from the
 * NoContentScrollView styleable.
 */
public class NoContentScrollView extends ScrollView {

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

    public NoContentScrollView(Context context) {
        super(context);
        init();
    }

    public NoContentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.NoContentScrollView);
        // Styleable indices follow the order of the generated attribute array; when the attribute
        // is absent, the default false is kept.
        noContentBackgroundEnabled = a.getBoolean(0, noContentBackgroundEnabled);
        // getDrawable returns null when the attribute is absent, so the icon then ends up null.
        noContentBackground.icon = a.getDrawable(1);
        // getDimension returns pixels as a float, and the cast truncates, so 47.9 becomes 47;
        // without the attribute the current iconSize is kept.
        noContentBackground.iconSize = (int) a.getDimension(2, noContentBackground.iconSize);
        // getString returns null when the attribute is absent, leaving the text null.
        noContentBackground.text = a.getString(3);
        noContentBackground.textSize = (int) a.getDimension(4, noContentBackground.textSize);
        // Recycle only after the last read, because a recycled TypedArray must not be used again.
        a.recycle();

        init();
    }

    public NoContentScrollView(Context context, AttributeSet attrs, int defStyle) {
        // This duplicates the two-argument constructor, with defStyle passed to ScrollView only;
        // the attributes are read without it.
        super(context, attrs, defStyle);

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.NoContentScrollView);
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
     * Draws only when the first child is a ViewGroup with zero children; with no child, or a plain
     * View as the child, nothing is drawn.
     */
    private void drawNoContentImage(Canvas canvas) {
        // Draw no content background, if the inner layout has no children.
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            // ScrollView hosts one direct child, so index 0 is the whole scrolled content.
            final ViewGroup layout = (ViewGroup) getChildAt(0);
            if (layout.getChildCount() == 0)
                noContentBackground.draw(getContext(), canvas, paint);
        }
    }

    //endregion

    //endregion
}
