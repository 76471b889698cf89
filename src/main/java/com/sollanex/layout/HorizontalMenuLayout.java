/*
 * A horizontal menu bar: a HorizontalScrollView holding one horizontal LinearLayout, whose
 * children are ItemLayout views built from Item objects. XML attributes choose the Style, the
 * scroll mode and colours, and init builds the inner row from them. addItem wraps each Item in an
 * ItemLayout, sizes it for the current scroll mode and attaches a click handler. The handler
 * leaves at most one child selected, reports that child's index, and in scroll mode scrolls to
 * center it. The View selected flag is the only selection state, and ItemLayout's state lists
 * restyle the icon, text and underline from it. setMinWidths runs after every layout and after
 * every add, giving items a minimum width in scroll mode.
 */
package com.sollanex.layout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.sollanex.helper.Functions;
import com.sollanex.helper.Views;
import com.sollanex.mysqlmanager.MainActivity;
import com.sollanex.mysqlmanager.R;

public class HorizontalMenuLayout extends HorizontalScrollView {
    /**
     * Single child of the scroll view; a child's index here is the position used by getSelection,
     * setSelection and the listener.
     */
    private LinearLayout linearLayout;

    private OnItemSelectedListener onItemSelectedListener;

    public interface OnItemSelectedListener {
        void itemSelected(int position);
    }

    /**
     * These initializers run after the superclass constructor returns, so getResources and
     * getContext work here; they serve as the defaults for the attribute lookups below.
     */
    private Style style = Style.ICON_AND_TEXT;
    private boolean scrollable = false;
    private boolean highlighted = true;
    private int highlightColor = ResourcesCompat.getColor(getResources(), R.color.colorPrimary, getContext().getTheme());
    private int textColor = ResourcesCompat.getColor(getResources(), R.color.text, getContext().getTheme());
    private int textColorSelected = ResourcesCompat.getColor(getResources(), R.color.colorPrimary, getContext().getTheme());

    public HorizontalMenuLayout(Context context) {
        super(context);

        init();
    }

    public HorizontalMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalMenuLayout);
        // A missing or unmatched attribute string falls back to ICON_AND_TEXT inside Style.get.
        style = Style.get(typedArray.getString(R.styleable.HorizontalMenuLayout_style));
        scrollable = typedArray.getBoolean(R.styleable.HorizontalMenuLayout_scrollable, scrollable);
        highlighted = typedArray.getBoolean(R.styleable.HorizontalMenuLayout_highlighted, highlighted);
        highlightColor = typedArray.getColor(R.styleable.HorizontalMenuLayout_highlight_color, highlightColor);
        textColor = typedArray.getColor(R.styleable.HorizontalMenuLayout_textColor, textColor);
        textColorSelected = typedArray.getColor(R.styleable.HorizontalMenuLayout_textColorSelected, textColorSelected);
        typedArray.recycle();

        // init must run after the attributes are read, because it reads style and scrollable to
        // build the row.
        init();
    }

    public HorizontalMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads the same attributes as the two-argument constructor; defStyleAttr is passed only
        // to the superclass.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalMenuLayout);
        style = Style.get(typedArray.getString(R.styleable.HorizontalMenuLayout_style));
        scrollable = typedArray.getBoolean(R.styleable.HorizontalMenuLayout_scrollable, scrollable);
        highlighted = typedArray.getBoolean(R.styleable.HorizontalMenuLayout_highlighted, highlighted);
        highlightColor = typedArray.getColor(R.styleable.HorizontalMenuLayout_highlight_color, highlightColor);
        textColor = typedArray.getColor(R.styleable.HorizontalMenuLayout_textColor, textColor);
        textColorSelected = typedArray.getColor(R.styleable.HorizontalMenuLayout_textColorSelected, textColorSelected);
        typedArray.recycle();

        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);

        if (isInEditMode()) {// Only for preview
            // In the editor preview, TEXT_ONLY forces scroll mode so the four sample items can
            // keep their natural widths.
            if (style == Style.TEXT_ONLY) {
                scrollable = true;// Needed only for preview if style is set to text
            }
        }

        linearLayout = new LinearLayout(getContext());
        // In scroll mode the row wraps its content and can grow wider than the view. Otherwise it
        // matches the parent width, and fillViewport stretches it so weighted items share the
        // visible width.
        if (scrollable) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(params);
        } else {
            setFillViewport(true);// Stretch to fill screen
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(params);
        }
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(linearLayout);

        // Sample items shown only in the layout editor.
        if (isInEditMode()) {// Only for preview
            if (style == Style.ICON) {
                addItem(new Item(getContext(), "Item 1", ResourcesCompat.getDrawable(getResources(), R.drawable.settings_ico, getContext().getTheme())));
                addItem(new Item(getContext(), "Item 2", ResourcesCompat.getDrawable(getResources(), R.drawable.info_ico, getContext().getTheme())));
            } else if (style == Style.ICON_AND_TEXT) {
                addItem(new Item(getContext(), "Item 1", ResourcesCompat.getDrawable(getResources(), R.drawable.settings_ico, getContext().getTheme())));
                addItem(new Item(getContext(), "Item 2", ResourcesCompat.getDrawable(getResources(), R.drawable.info_ico, getContext().getTheme())));
            } else if (style == Style.TEXT_ONLY) {
                addItem(new Item(getContext(), "Item 1"));
                addItem(new Item(getContext(), "Item 2"));
                addItem(new Item(getContext(), "Long item 3"));
                addItem(new Item(getContext(), "Longer item 4"));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Min widths depend on getWidth(), which is 0 before the first layout, so they are
        // recomputed after each layout pass.
        this.setMinWidths();
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    //<editor-fold desc="Getter & Setter">

    public void setScrollable(boolean scrollable) {
        // Only the viewport and row params change here. Items already added keep the LayoutParams
        // chosen in addItem, and min widths follow on the next layout.
        this.scrollable = scrollable;

        // Change Scroll Mode
        if (scrollable) {
            setFillViewport(false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(params);
        } else {
            setFillViewport(true);// Stretch to fill screen
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(params);
        }
    }

    /**
     * Returns the first selected child's index, or -1 if no item has been clicked yet; the click
     * handler keeps at most one child selected.
     */
    public int getSelection() {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            if (linearLayout.getChildAt(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Goes through performClick so the listener fires and scroll centering runs exactly as for a
     * tap. Re-selecting the current item does not call the listener again, and out-of-range
     * positions are ignored.
     */
    public void setSelection(int position) {
        if (linearLayout.getChildCount() == 0) {
            return;// Needed to prevent crashes
        }

        if (position < 0 || position >= linearLayout.getChildCount()) {
            return;// View is not available
        }

        linearLayout.getChildAt(position).performClick();
    }

    //</editor-fold>

    //<editor-fold desc="Content">
    public void addItem(int stringId, int drawableId) {
        // A drawable id that resolves to null leaves the Item's icon null, because the Item
        // constructor only copies non-null icons.
        addItem(new Item(getContext(), getContext().getString(stringId),
                ResourcesCompat.getDrawable(getResources(), drawableId, getContext().getTheme())));
    }

    public void addItem(String text, Drawable drawable) {
        addItem(new Item(getContext(), text, drawable));
    }

    public void addItem(final Item item) {
        ItemLayout itemLayout = new ItemLayout(getContext());
        // Scroll mode gives each item its natural width. Otherwise width 0 with weight 1 splits
        // the row evenly, e.g. three items in a 360px row get 120px each.
        if (scrollable) {
            itemLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            itemLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // Style is applied before the item so setItem's text and state lists go into views already
        // shown or hidden for that style.
        itemLayout.setStyle(style);
        itemLayout.setItem(item);
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the selected item again skips deselection and the listener, but still
                // recenters it below.
                if (!view.isSelected()) {
                    deselectAll(view);
                    // Inside this branch the view was unselected, so this always selects it.
                    view.setSelected(!view.isSelected());
                    if (onItemSelectedListener != null) {
                        // The index is looked up at click time, so it matches the child's current
                        // position in the row.
                        int position = linearLayout.indexOfChild(view);
                        onItemSelectedListener.itemSelected(position);
                    }
                }

                // If in scroll mode and item is not 5dp at width centered: adjust scroll
                if (scrollable) {
                    // Compares the item's center with the viewport center (scrollX + width/2).
                    // Example: left 400, width 160 gives centerX 480; with view width 360 and
                    // scrollX 0 the offset is 300, beyond 5dp, so scrollX jumps to 480 - 180 = 300
                    // without animation.
                    int centerX = view.getLeft()+view.getWidth()/2;
                    if (Math.abs(centerX-getScrollX()-getWidth()/2) > Functions.dpToPx(getContext(), 5)) {
                        int newScrollX = centerX-getWidth()/2;
                        setScrollX(newScrollX);
                    }
                }
            }
        });
        linearLayout.addView(itemLayout);

        // Posted so the min widths are recomputed later on the UI thread, using the new child
        // count.
        linearLayout.post(new Runnable() {
            @Override
            public void run() {
                setMinWidths();
            }
        });
    }

    /**
     * minWidth is the larger of an equal share of the view width and 80dp. At density 3 with width
     * 1080: four items give max(270, 240) = 270px; six give max(180, 240) = 240px each, 1440px in
     * total, so the row scrolls.
     */
    private void setMinWidths() {
        if (linearLayout.getChildCount() == 0) {
            return;// Nothing to resize
        }

        // Find min width for each item (only applied in scroll mode)
        final int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        final int minWidth = Math.max(getWidth()/linearLayout.getChildCount(), Functions.dpToPx(getContext(), 80));// Minimum item width: 80dp

        // Change Each View Min Width
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View view = linearLayout.getChildAt(i);
            // In non-scroll mode the minimum is reset to 0. Only changed values are set, because
            // setMinimumWidth requests a new layout, and this method runs from onLayout.
            if ((scrollable?minWidth:0) != view.getMinimumWidth()) {// Is different size
                view.setMinimumWidth((scrollable?minWidth:0));
            }
        }
    }

    /**
     * Clears the selected flag on every child except exclude; View does not override equals, so
     * this compares identity.
     */
    private void deselectAll(View exclude) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            if (!linearLayout.getChildAt(i).equals(exclude)) {
                linearLayout.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * Plain holder for one entry's text, optional icons and the three colours ItemLayout turns
     * into state lists.
     */
    public static class Item {
        public String text = "";
        public Drawable icon = null;
        public Drawable iconSelected = null;
        public int textColor = Color.DKGRAY;
        public int textColorSelected = Color.DKGRAY;
        public int highlightColor = Color.DKGRAY;

        /**
         * Empty text, no icons and DKGRAY colours; ItemLayout starts with one of these before
         * setItem is called.
         */
        public Item() {

        }

        public Item(Context context, String text) {
            this(context, text, null);
        }

        public Item(Context context, String text, Drawable icon) {
            this.text = text;
            this.textColor = ResourcesCompat.getColor(context.getResources(), R.color.text, context.getTheme());
            this.textColorSelected = ResourcesCompat.getColor(context.getResources(), R.color.textAccent, context.getTheme());
            if (icon != null) {
                // Two independent mutated copies of the icon, so tinting one for the normal state
                // and one for the selected state leaves the passed drawable and the other copy
                // untouched.
                this.icon = icon.getConstantState().newDrawable().mutate();
                this.iconSelected = icon.getConstantState().newDrawable().mutate();
                DrawableCompat.setTint(this.icon, textColor);
                DrawableCompat.setTint(this.iconSelected, textColorSelected);
            }
            // In night mode the underline is white; otherwise it is the theme's colorPrimary.
            if (MainActivity.isNightModeOn(context)) {
                this.highlightColor = Color.WHITE;
            } else {
                this.highlightColor = MainActivity.getThemeColor(context, androidx.transition.R.attr.colorPrimary);
            }
        }

        /**
         * Unlike the Context constructor, this one dereferences icon unconditionally, so icon must
         * be non-null.
         */
        public Item(String text, int textColor, int textColorSelected, Drawable icon, int highlightColor) {
            this.text = text;
            this.textColor = textColor;
            this.textColorSelected = textColorSelected;
            this.highlightColor = highlightColor;
            this.icon = icon.getConstantState().newDrawable().mutate();
            this.iconSelected = icon.getConstantState().newDrawable().mutate();
            DrawableCompat.setTint(this.icon, textColor);
            DrawableCompat.setTint(this.iconSelected, textColorSelected);
        }
    }

    //</editor-fold>

    public enum Style {
        ICON,
        ICON_AND_TEXT,
        TEXT_ONLY;

        /**
         * Only the enum name is normalized, to lowercase with hyphens, so "text-only" maps to
         * TEXT_ONLY, while "TEXT_ONLY", null or any unknown string returns ICON_AND_TEXT.
         */
        public static Style get(String str) {
            for (Style style : values()) {
                if (style.name().trim().toLowerCase().replaceAll("_", "-").equals(str)) {
                    return style;
                }
            }
            return Style.ICON_AND_TEXT;// default
        }
    }

    /**
     * One menu entry: a vertical, centered stack of a 20dp icon, one ellipsized line of text and a
     * 2dp underline.
     */
    public static class ItemLayout extends LinearLayout {
        private ImageView imageView;
        private TextView textView;
        private View vHighlight;

        private Style style = Style.ICON_AND_TEXT;
        private Item item = new Item();

        public ItemLayout(Context context) {
            super(context);
            init();
        }

        public ItemLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public ItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        private void init() {
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);
            // Pixel size of 1dp, multiplied below for every size and margin.
            int dp = Functions.dpToPx(getContext(), 1);

            imageView = new ImageView(getContext());
            LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(20*dp, 20*dp);
            imageViewLayoutParams.setMargins(10*dp, 10*dp, 10*dp, 10*dp);
            imageView.setLayoutParams(imageViewLayoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            addView(imageView);

            textView = new TextView(getContext());
            LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The negative top margin pulls the text up toward the icon; setStyle replaces these
            // params for ICON_AND_TEXT and TEXT_ONLY.
            textViewLayoutParams.setMargins(5*dp, -5*dp, 5*dp, 5*dp);
            textView.setLayoutParams(textViewLayoutParams);
            textView.setLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            addView(textView);

            vHighlight = new View(getContext());
            vHighlight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2*dp));
            // The colour comes from the default Item; setItem replaces this background with a
            // selection state list.
            vHighlight.setBackgroundColor(item.highlightColor);
            addView(vHighlight);

            setStyle(style);// Applies the default style
            Views.setSelectableItemBackground(this);
        }

        public Item getItem() {
            return item;
        }

        /**
         * The ViewGroup passes its selected flag on to its children, so the state lists built here
         * follow the menu's selection.
         */
        public void setItem(Item item) {
            this.item = item;

            textView.setText(item.text);

            StateListDrawable stateListDrawable = new StateListDrawable();
            // Without a selected icon only the catch-all state exists, so the icon looks the same
            // when selected.
            if (item.iconSelected != null) {
                stateListDrawable.addState(new int[] {android.R.attr.state_selected}, item.iconSelected);
            }
            stateListDrawable.addState(new int[] {}, item.icon);
            imageView.setImageDrawable(stateListDrawable);

            // The first matching state wins, so the selected entry must come before the empty
            // catch-all; the same order is used for both drawables.
            final ColorStateList textColorStateList = new ColorStateList(
                    new int[][]{
                            new int[] {android.R.attr.state_selected},
                            new int[] {},
                    },
                    new int[] {
                            item.textColorSelected,
                            item.textColor
                    }
            );
            textView.setTextColor(textColorStateList);

            StateListDrawable highlightStateList = new StateListDrawable();
            // The underline is transparent unless the item is selected.
            highlightStateList.addState(new int[] {android.R.attr.state_selected}, new ColorDrawable(item.highlightColor));
            highlightStateList.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
            vHighlight.setBackground(highlightStateList);
        }

        public Style getStyle() {
            return style;
        }

        /**
         * ICON hides the text but keeps its previous params; TEXT_ONLY hides the icon and uses
         * 18dp side margins, 16sp and all caps.
         */
        public void setStyle(Style style) {
            this.style = style;
            int dp = Functions.dpToPx(getContext(), 1);

            if (style == Style.ICON) {
                imageView.setVisibility(VISIBLE);
                textView.setVisibility(GONE);
            } else if (style == Style.ICON_AND_TEXT) {
                imageView.setVisibility(VISIBLE);
                textView.setVisibility(VISIBLE);
                LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textViewLayoutParams.setMargins(5*dp, -7*dp, 5*dp, 5*dp);
                textView.setLayoutParams(textViewLayoutParams);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setAllCaps(false);
            } else if (style == Style.TEXT_ONLY) {
                imageView.setVisibility(GONE);
                textView.setVisibility(VISIBLE);
                LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textViewLayoutParams.setMargins(18 * dp, 10 * dp, 18 * dp, 10 * dp);
                textView.setLayoutParams(textViewLayoutParams);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setAllCaps(true);
            }
        }
    }
}
