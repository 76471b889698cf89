/*
 * A LinearLayoutCompat that can show a NoContentBackground placeholder, an icon and text, while it
 * has no children. XML attributes switch the placeholder on and fill its icon, icon size, text and
 * text size. With the placeholder enabled and no children, onMeasure takes its size from the
 * placeholder and dispatchDraw paints it. Otherwise both fall back to normal LinearLayoutCompat
 * behaviour. One Paint is shared by measuring and drawing.
 */
package com.sollanex.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.sollanex.classes.NoContentBackground;
import com.sollanex.mysqlmanager.R;

public class NoContentLinearLayoutCompat extends LinearLayoutCompat {
    private boolean noContentBackgroundEnabled = false;
    /**
     * getContext() works in this initializer because field initializers run after the superclass
     * constructor.
     */
    private final NoContentBackground noContentBackground = new NoContentBackground(getContext());

    /**
     * The same Paint is handed to both measure and draw, so the text is measured with the paint
     * used to draw it.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NoContentLinearLayoutCompat(Context context) {
        super(context);

        init();
    }

    public NoContentLinearLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NoContentLinearLayoutCompat);

        noContentBackgroundEnabled = typedArray.getBoolean(R.styleable.NoContentLinearLayoutCompat_no_content_background_enabled, noContentBackgroundEnabled);
        // Icon and text are read without defaults, so missing attributes leave them null; the two
        // sizes keep NoContentBackground's own values when absent.
        noContentBackground.icon = typedArray.getDrawable(R.styleable.NoContentLinearLayoutCompat_no_content_background_icon);
        noContentBackground.iconSize = (int) typedArray.getDimension(R.styleable.NoContentLinearLayoutCompat_no_content_background_icon_size, noContentBackground.iconSize);
        noContentBackground.text = typedArray.getString(R.styleable.NoContentLinearLayoutCompat_no_content_background_text);
        noContentBackground.textSize = (int) typedArray.getDimension(R.styleable.NoContentLinearLayoutCompat_no_content_background_text_size, noContentBackground.textSize);

        typedArray.recycle();

        init();
    }

    public NoContentLinearLayoutCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NoContentLinearLayoutCompat);

        noContentBackgroundEnabled = typedArray.getBoolean(R.styleable.NoContentLinearLayoutCompat_no_content_background_enabled, noContentBackgroundEnabled);
        noContentBackground.icon = typedArray.getDrawable(R.styleable.NoContentLinearLayoutCompat_no_content_background_icon);
        noContentBackground.iconSize = (int) typedArray.getDimension(R.styleable.NoContentLinearLayoutCompat_no_content_background_icon_size, noContentBackground.iconSize);
        noContentBackground.text = typedArray.getString(R.styleable.NoContentLinearLayoutCompat_no_content_background_text);
        noContentBackground.textSize = (int) typedArray.getDimension(R.styleable.NoContentLinearLayoutCompat_no_content_background_text_size, noContentBackground.textSize);

        typedArray.recycle();

        init();
    }

    //<editor-fold desc="Init">
    private void init() {

    }
    //</editor-fold>

    //<editor-fold desc="Draw">
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no children and the placeholder enabled, the size comes entirely from the placeholder
        // and LinearLayout measuring is skipped. Once a child is added, normal measuring resumes.
        if (noContentBackgroundEnabled && getChildCount() == 0) {
            noContentBackground.measure(widthMeasureSpec, heightMeasureSpec, getLayoutParams(), this.paint);
            setMeasuredDimension(noContentBackground.getMeasuredWidth(), noContentBackground.getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The placeholder is painted before super.dispatchDraw and only while there are no children,
     * so it never overlaps real content.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (noContentBackgroundEnabled && getChildCount() == 0) {
            noContentBackground.draw(getContext(), canvas, paint);
        }
        super.dispatchDraw(canvas);
    }
    //</editor-fold>
}
