/*
 * A vertical LinearLayout that puts a bold, all-caps, single-line title TextView above the content
 * declared inside it in XML. The two XML constructors read a title and a required flag from the
 * InputBlock styleable, and the flag picks the title colour. After inflation, onFinishInflate
 * removes every child after the first XML one. setTitle and setTitleColor change the title later.
 */
package com.sollanex.mysqlmanager.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.sollanex.helper.Functions;
import com.sollanex.mysqlmanager.MainActivity;
import com.sollanex.mysqlmanager.R;

public class InputBlock extends LinearLayout
{
       
    /**
     * Created in init and always the child at index 0; all constructors and setters go through it.
     */
    private TextView tvTitle;
    /**
     * Defaults to true, so the title uses the required colour when the XML sets no value.
     */
    private boolean required = true;

    public InputBlock(Context context)
    {
        super(context);
        // Only this constructor reads no attributes, so the title keeps the colour and default
        // text set in init.
        init();
    }

    public InputBlock(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // init must run before the attributes are read, because the code below writes to tvTitle,
        // which init creates.
        init();
        
        // Styleable indices: 0 = required, 1 = title
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.InputBlock);
        String title = attributes.getString(1);
        required = attributes.getBoolean(0, required);
        attributes.recycle();
        
        // A missing, empty or whitespace-only title keeps the default text set in init.
        if (title != null && title.trim().length() > 0)
            tvTitle.setText(title);
        
        // Required titles use the textAccent colour in night mode and the theme's colorPrimary
        // otherwise; other titles use the text colour.
        if (required) {
            if (MainActivity.isNightModeOn(getContext()))
                tvTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.textAccent, getContext().getTheme()));
            else
                tvTitle.setTextColor(MainActivity.getThemeColor(getContext(), R.attr.colorPrimary));
        } else {
            tvTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text, getContext().getTheme()));
        }
    }

    public InputBlock(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // This constructor picks colours differently from the two-argument one: required titles
        // use the text colour in night mode, and other titles use textDimmed.
        init();

        // Styleable indices: 0 = required, 1 = title
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.InputBlock);
        String title = attributes.getString(1);
        required = attributes.getBoolean(0, required);
        attributes.recycle();
        
        if (title != null && title.trim().length() > 0)
            tvTitle.setText(title);
        
        if (required) {
            if (MainActivity.isNightModeOn(getContext()))
                tvTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text, getContext().getTheme()));
            else
                tvTitle.setTextColor(MainActivity.getThemeColor(getContext(), R.attr.colorPrimary));
        } else {
            tvTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.textDimmed, getContext().getTheme()));
        }
    }
    
    private void init() 
    {
        setOrientation(VERTICAL);
        
        tvTitle = new TextView(getContext());
        tvTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvTitle.setAllCaps(true);
        // The XML constructors replace this colour right after init returns.
        tvTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, getContext().getTheme()));
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // The same pixel value from dpToPx for 5.0 is used on all four sides of the title.
        int padding = (int)Functions.dpToPx(getContext(), 5.0);
        tvTitle.setPadding(padding, padding, padding, padding);
        tvTitle.setText(R.string.Title);
        // Fixed to one line; longer titles are cut at the end with an ellipsis.
        tvTitle.setLines(1);
        tvTitle.setMaxLines(1);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        addView(tvTitle);
    }
    
    /**
     * XML children are added after the title. With three of them the count is 4, so indices 3 and
     * 2 are removed and the title plus the first XML child remain.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        
        // Keep only the title and the first inflated child
        while (getChildCount() > 2)
            removeViewAt(getChildCount()-1);
    }
    
    public void setTitle(String title)
    {
        tvTitle.setText(title);
    }
    
    public void setTitleColor(int color) 
    {
        tvTitle.setTextColor(color);
    }
}
