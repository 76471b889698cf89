/*
 * Paints a placeholder for an empty view: a theme-colored filled rectangle with a 2 dp border,
 * holding an optional tinted icon stacked above an optional single line of text. The owner sets
 * the icon and text, calls measure with its measure specs, layout params and paint, then calls
 * draw with a canvas. measure writes the margins, content box, measured size and content offsets
 * into fields that draw reads back. So measure has to run before draw, and again after the icon,
 * text or sizes change. gravity is only set by its initializer, so the content always takes the
 * centered branches.
 */
package com.sollanex.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.sollanex.helper.Functions;
import com.sollanex.mysqlmanager.MainActivity;
import com.sollanex.mysqlmanager.R;

public class NoContentBackground
{
    /**
     * Defaults in dp and sp; the constructor and draw pass them through Functions.dpToPx and
     * spToPx before use.
     */
    public final static int DEFAULT_ICON_SIZE_DP = 40;
    public final static int DEFAULT_TEXT_SIZE_SP = 16;

    /**
     * Margin-to-size ratios indexed left, top, right, bottom, matching how calculateContentWidth
     * reads [0] and [2] and calculateContentHeight reads [1]; every icon margin is half the icon
     * size, so a 100 px icon gets 50 px.
     */
    private final static float iconMarginToIconSizeRatios[] = new float[] {1f/2f, 1f/2f, 1f/2f, 1f/2f};
    /**
     * Text margins are twice the text size horizontally and equal to it vertically: a 40 px text
     * size gives 80 px left and right and 40 px above and below.
     */
    private final static float textMarginToTextSizeRatios[] = new float[] {2f/1f, 1f/1f, 2f/1f, 1f/1f};

    public Drawable icon = null;
    public String text = null;
    /**
     * Combined horizontal and vertical gravity, split with the gravity masks in measure.
     */
    private int gravity = Gravity.CENTER;
    /**
     * iconSize and textSize hold pixels once the constructor has run; the initializers' dp and sp
     * values are replaced there.
     */
    public int iconSize = DEFAULT_ICON_SIZE_DP;
    public int iconColor = Color.TRANSPARENT;
    public float textSize = DEFAULT_TEXT_SIZE_SP;
    public int textColor = Color.TRANSPARENT;

    /**
     * Pixel margins in left, top, right, bottom order, recomputed from the ratios and the current
     * sizes on each measure call.
     */
    private final int[] iconMargins = new int[] {0, 0, 0, 0};
    private final int[] textMargins = new int[] {0, 0, 0, 0};

    /**
     * Size of the icon-and-text block itself, as opposed to measuredWidth and measuredHeight,
     * which cover the whole painted area.
     */
    private int contentWIdth = 0;
    private int contentHeight = 0;
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    /**
     * Top-left corner of the content block inside the measured area; negative when the content is
     * larger than that area.
     */
    private int contentOffsetLeft  = 0;
    private int contentOffsetTop = 0;
    /**
     * Paint handed to measure, used only to measure the text width; draw uses its own paint
     * argument.
     */
    private Paint paint;

    /**
     * Sets the sizes from the default dp and sp values via Functions, then picks theme colors.
     */
    public NoContentBackground(Context context)
    {
        this.iconSize = Functions.dpToPx(context, DEFAULT_ICON_SIZE_DP);
        this.textSize = Functions.spToPx(context, DEFAULT_TEXT_SIZE_SP);
        setDefaultColors(context);
    }

    /**
     * Chooses icon and text colors from resources depending on MainActivity.isNightModeOn: in
     * night mode both use grayDk, otherwise the icon uses grayLt and the text gray. Colors set
     * earlier by a caller are overwritten.
     */
    public void setDefaultColors(Context context)
    {
        if (MainActivity.isNightModeOn(context))
        {
            this.iconColor = ResourcesCompat.getColor(context.getResources(), R.color.grayDk, context.getTheme());
            this.textColor = ResourcesCompat.getColor(context.getResources(), R.color.grayDk, context.getTheme());
        }
        else
        {
            this.iconColor = ResourcesCompat.getColor(context.getResources(), R.color.grayLt, context.getTheme());
            this.textColor = ResourcesCompat.getColor(context.getResources(), R.color.gray, context.getTheme());
        }
    }

    public Drawable getIcon()
    {
        return this.icon;
    }

    public boolean hasIcon()
    {
        return this.icon != null;
    }

    public void setIcon(Drawable bitmap)
    {
        this.icon = bitmap;
    }

    public String getText()
    {
        return this.text;
    }

    /**
     * Whitespace-only text counts as no text, so it adds neither width nor height and is not
     * drawn.
     */
    public boolean hasText()
    {
        return (this.text != null && this.text.trim().length() > 0);
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public int getIconSize()
    {
        return this.iconSize;
    }

    /**
     * Sizes are in pixels and take effect on the next measure call; stored margins and offsets are
     * not updated here.
     */
    public void setIconSize(int iconSizeInPx)
    {
        this.iconSize = iconSizeInPx;
    }

    public float getTextSize()
    {
        return this.textSize;
    }

    public void setTextSize(float textSizeInPx)
    {
        this.textSize = textSizeInPx;
    }

    /**
     * Computes the area to paint and where the content block sits inside it. The spec size is used
     * for EXACTLY and AT_MOST, while an UNSPECIFIED dimension becomes the content size. When lpr
     * asks for WRAP_CONTENT and the content fits, the area shrinks to the content; if the content
     * is larger, the spec size is kept. The paint is stored for text measuring and may be null.
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec, @Nullable ViewGroup.LayoutParams lpr, Paint paint)
    {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int WidthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int HeightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        this.measuredWidth = measuredWidth;
        this.measuredHeight = measuredHeight;
        // Zeroed first so nothing relies on the size of an unspecified spec; replaced by the
        // content size below once that is known.
        if (HeightMeasureMode == MeasureSpec.UNSPECIFIED)
            this.measuredHeight = 0;
        if (WidthMeasureMode == MeasureSpec.UNSPECIFIED)
            this.measuredWidth = 0;
        this.paint = paint;
        // Margins must be set before calculateContentWidth and calculateContentHeight, which read
        // them. The cast truncates: a 45 px icon gives 22 px margins.
        this.iconMargins[0] = (int)(iconMarginToIconSizeRatios[0] * iconSize);
        this.iconMargins[1] = (int)(iconMarginToIconSizeRatios[1] * iconSize);
        this.iconMargins[2] = (int)(iconMarginToIconSizeRatios[2] * iconSize);
        this.iconMargins[3] = (int)(iconMarginToIconSizeRatios[3] * iconSize);
        this.textMargins[0] = (int)(textMarginToTextSizeRatios[0] * textSize);
        this.textMargins[1] = (int)(textMarginToTextSizeRatios[1] * textSize);
        this.textMargins[2] = (int)(textMarginToTextSizeRatios[2] * textSize);
        this.textMargins[3] = (int)(textMarginToTextSizeRatios[3] * textSize);
        this.contentWIdth = calculateContentWidth();
        this.contentHeight = calculateContentHeight();
        if (WidthMeasureMode == MeasureSpec.UNSPECIFIED)
            this.measuredWidth = this.contentWIdth;
        // Example: spec width 500 with WRAP_CONTENT and content width 310 gives a measured width
        // of 310; a content width of 600 keeps 500.
        if (lpr != null && lpr.width == ViewGroup.LayoutParams.WRAP_CONTENT && this.contentWIdth <= this.measuredWidth)
            this.measuredWidth = this.contentWIdth;
        if (HeightMeasureMode == MeasureSpec.UNSPECIFIED)
            this.measuredHeight = this.contentHeight;
        if (lpr != null && lpr.height == ViewGroup.LayoutParams.WRAP_CONTENT && this.contentHeight <= this.measuredHeight)
            this.measuredHeight = this.contentHeight;
        int horizontal = (this.gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        int vertical = (this.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        switch (horizontal)
        {
            case Gravity.LEFT:
            {
                this.contentOffsetLeft = 0;
                break;
            }
            case Gravity.RIGHT:
            {
                this.contentOffsetLeft = this.measuredWidth - this.contentWIdth;
                break;
            }
            case Gravity.CENTER_HORIZONTAL:
            default:
            {
                // Centers the block: measured width 500 and content width 310 give an offset of
                // 95; integer division drops the half pixel when the difference is odd.
                this.contentOffsetLeft = (this.measuredWidth - this.contentWIdth) / 2;
                break;
            }
        }
        switch (vertical)
        {
            case Gravity.TOP:
            {
                this.contentOffsetTop = 0;
                break;
            }
            case Gravity.BOTTOM:
            {
                this.contentOffsetTop = this.measuredHeight - this.contentHeight;
                break;
            }
            case Gravity.CENTER_VERTICAL:
            default:
            {
                this.contentOffsetTop = (this.measuredHeight - this.contentHeight) / 2;
                break;
            }
        }
    }

    /**
     * Width of the wider of the icon box and the text line, each with its left and right margins.
     * Example: a 100 px icon gives 50+100+50 = 200, and text 150 px wide at size 40 gives
     * 80+150+80 = 310, so the result is 310. Creates an anti-aliased paint if measure got none,
     * and sets its text size so measureText agrees with draw.
     */
    private int calculateContentWidth()
    {
        if (this.paint == null)
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setTextSize(this.textSize);
        int w1 = hasIcon() ? iconMargins[0] + iconSize + iconMargins[2] : 0;
        int w2 = hasText() ? (int)(textMargins[0] + paint.measureText(text) + textMargins[2]) : 0;
        return Math.max(w1, w2);
    }

    private int calculateContentHeight()
    {
        int h = 0;
        // Stacks the rows using textSize as the line height rather than font metrics. With a 100
        // px icon and 40 px text, icon and text give 50+100+40+40+40 = 270. An icon alone gives
        // 50+100+40 = 190, with textMargins[1] as the bottom spacing. Text alone gives 40+40+40 =
        // 120, and neither gives 0.
        if (hasIcon() && hasText())
            h = (int)(iconMargins[1] + iconSize + textMargins[1] + textSize + textMargins[3]);
        else if (hasIcon())
            h = iconMargins[1] + iconSize + textMargins[1];
        else if (hasText())
            h = (int)(textMargins[3] + textSize + textMargins[3]);
        return h;
    }

    public int getMeasuredWidth()
    {
        return this.measuredWidth;
    }

    public int getMeasuredHeight()
    {
        return this.measuredHeight;
    }

    public int getContentWIdth()
    {
        return this.contentWIdth;
    }

    public int getContentHeight()
    {
        return this.contentHeight;
    }

    public int getContentOffsetLeft()
    {
        return this.contentOffsetLeft;
    }

    public int getContentOffsetTop()
    {
        return this.contentOffsetTop;
    }

    /**
     * Paints using the fields set by measure, so it needs a prior measure call. A null paint is
     * replaced by a new anti-aliased one; a paint that is passed in keeps the last color, style,
     * stroke width and text size set here.
     */
    public void draw(Context context, Canvas canvas, @Nullable Paint paint)
    {
        // Stays 0 for null text; it is used to center the text horizontally in the content block.
        float textWidth = 0;
        boolean isNightMode = MainActivity.isNightModeOn(context);
        if (paint == null)
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(this.textSize);
        paint.setStyle(Paint.Style.FILL);
        if (this.text != null)
            textWidth = paint.measureText(this.text);
        // Non-positive sizes fall back to the defaults; the margins stored by the last measure are
        // not recomputed here.
        if (this.iconSize <= 0)
            this.iconSize = Functions.dpToPx(context, DEFAULT_ICON_SIZE_DP);
        if (this.textSize <= 0)
            this.textSize = Functions.spToPx(context, DEFAULT_TEXT_SIZE_SP);
        // background
        if (isNightMode)
            paint.setColor(ResourcesCompat.getColor(context.getResources(), R.color.blackLt, context.getTheme()));
        else
            paint.setColor(ResourcesCompat.getColor(context.getResources(), R.color.grayLtr, context.getTheme()));
        paint.setStyle(Paint.Style.FILL);
        // The background fill covers the whole measured area, not just the content block.
        canvas.drawRect(0, 0, measuredWidth, measuredHeight, paint);

        // border
        if (isNightMode)
            paint.setColor(ResourcesCompat.getColor(context.getResources(), R.color.grayDk, context.getTheme()));
        else
            paint.setColor(ResourcesCompat.getColor(context.getResources(), R.color.grayLt, context.getTheme()));
        paint.setStyle(Paint.Style.STROKE);
        // The 2 dp stroke is centered on the rectangle's edges, so half of it lies outside the 0
        // to measured-size range.
        paint.setStrokeWidth(Functions.dpToPx(context, 2));
        canvas.drawRect(0, 0, measuredWidth, measuredHeight, paint);

        // Icon with text: the icon is centered in the content width, then the text row starts
        // textMargins[1] below the drawn icon's bottom edge, since y advances from the icon's
        // drawn top by h.
        if (this.icon != null && hasText())
        {
            int w, h, x, y;
            // Aspect ratio of the drawable's intrinsic size; the longer side is fitted to
            // iconSize.
            float ratio_wh = (float)this.icon.getIntrinsicWidth() / (float)this.icon.getIntrinsicHeight();
            // mutate gives this drawable its own state, so the tint below does not change other
            // drawables loaded from the same resource.
            this.icon = this.icon.mutate();
            // Example: a 48x24 drawable with iconSize 100 gets ratio 2, so w = 100 and h = 50; a
            // 24x48 drawable gets ratio 0.5, so h = 100 and w = 50.
            if (ratio_wh >= 1)
            {
                w = iconSize;
                h = (int)((float)w / ratio_wh);
            }
            else
            {
                h = iconSize;
                w = (int)((float)h * ratio_wh);
            }
            x = contentOffsetLeft + (contentWIdth - w) / 2;
            // The fitted icon is centered vertically in its iconSize-tall slot below the top
            // margin: h = 50 in a 100 px slot adds 25 px.
            y = contentOffsetTop + iconMargins[1] + (iconSize - h) / 2;
            this.icon.setBounds(x, y, x + w, y + h);
            DrawableCompat.setTint(this.icon, this.iconColor);
            this.icon.draw(canvas);
            // Centers the text line in the content block using the width measured at the start of
            // draw.
            x = (int)(contentOffsetLeft + (contentWIdth - textWidth) / 2.0f);
            y += h + textMargins[1];
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            // drawText takes the baseline, so placing it 0.80 of the text size below the row top
            // puts it near the glyph bottoms; at size 40 it is 32 px down.
            canvas.drawText(this.text, x, y + textSize * 0.80f, paint);
        }
        else if (this.icon != null)
        {
            // Icon only: the same fitting, centering and tinting as above, with no text row.
            int w, h, x, y;
            float ratio_wh = (float)this.icon.getIntrinsicWidth() / (float)this.icon.getIntrinsicHeight();
            this.icon = this.icon.mutate();
            if (ratio_wh >= 1)
            {
                w = iconSize;
                h = (int)((float)w / ratio_wh);
            }
            else
            {
                h = iconSize;
                w = (int)((float)h * ratio_wh);
            }
            x = contentOffsetLeft + (contentWIdth - w) / 2;
            y = contentOffsetTop + iconMargins[1] + (iconSize - h) / 2;
            this.icon.setBounds(x, y, x + w, y + h);
            DrawableCompat.setTint(this.icon, this.iconColor);
            this.icon.draw(canvas);
        }
        else if (hasText())
        {
            int x, y;
            x = (int)(contentOffsetLeft + (contentWIdth - textWidth) / 2.0f);
            // Text only: the row starts textMargins[1] below the content top, which equals the
            // textMargins[3] used by calculateContentHeight, since both equal textSize.
            y = contentOffsetTop + textMargins[1];
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            canvas.drawText(this.text, x, y + textSize * 0.80f, paint);
        }
    }
}
