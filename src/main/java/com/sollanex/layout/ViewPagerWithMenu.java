package com.sollanex.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sollanex.helper.Functions;
import com.sollanex.mysqlmanager.R;

import java.util.ArrayList;
import java.util.Objects;

/**
 * This class is a {@link ViewPager}, which is extended by a menu bar, that can be scrolled horizontally when it can't be resized to fit the screen size.
 * In the right conditions, it works just like a {@link com.google.android.material.tabs.TabLayout} with icon above text.
 *
 * Things that menu contains: {@link MenuElement}s and an animated View (highlighter) to display selection.
 * These elements are added inside a {@link MenuContainer} which is inside a {@link HorizontalScrollView}.
 *
 * {@link MenuElement}s are added to a {@link LinearLayout} inside the MenuContainer.
 * {@link MenuStyle} specifies how these elements will be drawn within their layout,
 * and {@link #setMenuElements(ArrayList)} sets {@link MenuElement}s to use ({@link MenuElement}s declared as children in xml are moved into the menu, other children are dropped).
 *
 * Properties that can be predetermined via xml: {@link #menuStyle}, {@link #menuIconSize}, {@link #menuTextSize}, {@link #designatorHeight}, {@link #highlightColor}, {@link #menuElementHorizontalMargin} and {@link #menuElementVerticalMargin}.
 */
public class ViewPagerWithMenu extends LinearLayoutCompat {

    private MenuContainer menuContainer; // contains menu elements and highlighter (designator)
    private HorizontalScrollView horizontalScrollView;
    private ViewPager viewPager;

    private boolean menuFixed = false;
    private MenuStyle menuStyle = MenuStyle.ICON_AND_TEXT;
    private int menuIconSize = 0;
    private int menuTextSize = 0;
    /**
     * These initializers can call getContext() because Java runs them after the super constructor
     * has stored the context. Their values are also the fallbacks when an xml attribute is absent.
     */
    private int designatorHeight = Functions.dpToPx(getContext(), 2); // px
    private int highlightColor = Color.BLUE;
    private int menuElementHorizontalMargin = Functions.dpToPx(getContext(), 15); // px, default margin around menu elements
    private int menuElementVerticalMargin = Functions.dpToPx(getContext(), 7); // px
    private boolean smoothScrollEnabled = true;

    private View.OnClickListener onClickListenerMenuElement = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof MenuElement) {
                MenuElement menuElement = (MenuElement) view;
                int index = menuContainer.llElements.indexOfChild(menuElement);
                viewPager.setCurrentItem(index, smoothScrollEnabled);
            }
        }
    };

    public ViewPagerWithMenu(Context context) {
        super(context);

        init();
    }

    public ViewPagerWithMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes must be read before init(), because init() builds MenuContainer, which copies
        // designatorHeight and highlightColor when it is created.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerWithMenu);

        menuStyle = MenuStyle.fromInt(a.getInteger(R.styleable.ViewPagerWithMenu_menuStyle, menuStyle.id));
        menuIconSize = (int) a.getDimension(R.styleable.ViewPagerWithMenu_menuIconSize, menuIconSize);
        menuTextSize = (int) a.getDimension(R.styleable.ViewPagerWithMenu_menuTextSize, menuTextSize);
        designatorHeight = (int) a.getDimension(R.styleable.ViewPagerWithMenu_designatorHeight, designatorHeight);
        highlightColor = a.getColor(R.styleable.ViewPagerWithMenu_highlightColor, highlightColor);
        menuElementHorizontalMargin = (int) a.getDimension(R.styleable.ViewPagerWithMenu_menuElementHorizontalMargin, menuElementHorizontalMargin);
        menuElementVerticalMargin = (int) a.getDimension(R.styleable.ViewPagerWithMenu_menuElementVerticalMargin, menuElementVerticalMargin);

        a.recycle();

        init();
    }

    public ViewPagerWithMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerWithMenu);

        menuStyle = MenuStyle.fromInt(a.getInteger(R.styleable.ViewPagerWithMenu_menuStyle, menuStyle.id));
        menuIconSize = (int) a.getDimension(R.styleable.ViewPagerWithMenu_menuIconSize, menuIconSize);
        menuTextSize = (int) a.getDimension(R.styleable.ViewPagerWithMenu_menuTextSize, menuTextSize);
        designatorHeight = (int) a.getDimension(R.styleable.ViewPagerWithMenu_designatorHeight, designatorHeight);
        highlightColor = a.getColor(R.styleable.ViewPagerWithMenu_highlightColor, highlightColor);
        menuElementHorizontalMargin = (int) a.getDimension(R.styleable.ViewPagerWithMenu_menuElementHorizontalMargin, menuElementHorizontalMargin);
        menuElementVerticalMargin = (int) a.getDimension(R.styleable.ViewPagerWithMenu_menuElementVerticalMargin, menuElementVerticalMargin);

        a.recycle();

        init();
    }

    /**
     * Builds the fixed children in a set order: scroll view first, then pager, so the menu bar
     * sits above the pages. It runs after the attributes are read, so MenuContainer picks up the
     * designator height and highlight colour from xml.
     */
    private void init() {
        super.setOrientation(VERTICAL); // menu bar above the pager

        this.horizontalScrollView = new HorizontalScrollView(getContext());
        this.horizontalScrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.addView(horizontalScrollView);

        this.menuContainer = new MenuContainer(getContext());
        this.menuContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.horizontalScrollView.addView(menuContainer);

        this.viewPager = new ViewPager(getContext());
        this.viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.addView(viewPager);

        this.horizontalScrollView.setHorizontalScrollBarEnabled(false);

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled drives the designator between two neighbouring elements, so it
                // needs an adapter and a valid position.
                if (viewPager.getAdapter() == null) return;

                // Without an element at position+1, the designator rests on the element at
                // position. The menu may also hold fewer elements than the adapter has pages.
                if (menuContainer.llElements.getChildCount() <= 0 ||
                    position < 0 ||
                    position >= menuContainer.llElements.getChildCount()) return;

                View v0 = menuContainer.llElements.getChildAt(position);
                View v1 = position+1 < menuContainer.llElements.getChildCount() ? menuContainer.llElements.getChildAt(position+1) : v0;

                int diffX = v1.getLeft() - v0.getLeft();
                int diffWidth = v1.getWidth() - v0.getWidth();

                // Linear interpolation between the two elements. Example: v0 left 0 width 100, v1
                // left 100 width 140, offset 0.5 gives left 50 and width 120.
                int newDesignatorLeft = (int) (v0.getLeft() + diffX * positionOffset);
                int newDesignatorWidth = (int) (v0.getWidth() + diffWidth * positionOffset);
                // Scrolls so the designator's centre lines up with the centre of this view. With
                // the numbers above and a 300 px wide view, scrollX = 60 + 50 - 150 = -40, so it
                // can be negative near the first element.
                int newScrollX = newDesignatorWidth/2 + newDesignatorLeft - getWidth()/2;

                // A new params object is set on every scroll frame. setLayoutParams triggers the
                // relayout that moves and stretches the designator.
                FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(newDesignatorWidth, FrameLayout.LayoutParams.MATCH_PARENT); // match_parent, since designator is inside frame layout, and its height is actually designator height
                flParams.leftMargin = newDesignatorLeft;
                menuContainer.vDesignator.setLayoutParams(flParams);

                horizontalScrollView.setScrollX(newScrollX);
            }

            @Override
            public void onPageSelected(int position) {
                // keepDesignator is true because onPageScrolled has already placed the designator.
                // This call only updates the selected state of the elements.
                menuContainer.setSelectedItem(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void addView(View child) {
        // Only the internal scroll view, pager and MenuElements can be added to this layout. Any
        // other view is dropped silently, with no exception. onFinishInflate moves MenuElements
        // into the menu.
        if (!isChildViewAllowed(child)) return;

        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (!isChildViewAllowed(child)) return;

        super.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (!isChildViewAllowed(child)) return;

        super.addView(child, params);
    }

    @Override
    public void addView(View child, int width, int height) {
        if (!isChildViewAllowed(child)) return;

        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!isChildViewAllowed(child)) return;

        super.addView(child, index, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Two children means only the scroll view and pager from init() are present. In the layout
        // editor, the menu is then filled with 12 sample elements on a sample adapter.
        if (this.getChildCount() <= 2) {
            if (isInEditMode()) {
                TestAdapter testAdapter = new TestAdapter(12);
                this.viewPager.setAdapter(testAdapter);

                ArrayList<MenuElement> menuElements = new ArrayList<>();

                for (int i = 0; i < testAdapter.getCount(); i++) {
                    Drawable d1 = ResourcesCompat.getDrawable(getResources(), R.drawable.table_ico, null);
                    d1.setTint(ResourcesCompat.getColor(getResources(), R.color.text, getContext().getTheme()));

                    // Each element gets its own drawable for the selected state, because d1 is
                    // tinted differently.
                    Drawable d2 = ResourcesCompat.getDrawable(getResources(), R.drawable.table_ico, null);
                    d2.setTint(Color.BLUE);

                    MenuElement menuElement = new MenuElement(getContext(), d1, "Item " + (i+1));
                    menuElement.textColor = ResourcesCompat.getColor(getResources(), R.color.text, getContext().getTheme());
                    menuElement.textColorSelected = Color.BLUE;
                    menuElement.drawableIconSelected = d2;

                    menuElements.add(menuElement);
                }

                // The sample adapter is set above, so the count check should pass. Exceptions are
                // still caught so the layout editor keeps rendering.
                try {
                    this.setMenuElements(menuElements);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        } else {
            for (int i = 0; i < this.getChildCount(); i++) {
                View v = this.getChildAt(i);

                // Any child other than the two internal views is taken out of this layout.
                // MenuElements are re-parented into the menu and everything else is discarded.
                // Removal must come first, because a view that still has a parent cannot be added
                // to another ViewGroup.
                if (!Objects.equals(v, this.horizontalScrollView) &&
                    !Objects.equals(v, this.viewPager)) {
                    this.removeViewAt(i--); // indexes change on every view removal

                    if (v instanceof MenuElement) {
                        MenuElement menuElement = (MenuElement) v;
                        menuContainer.llElements.addView(menuElement);
                    }
                }
            }
        }
    }

    private void redrawMenuElements(){
        for (int i = 0; i < this.menuContainer.llElements.getChildCount(); i++) {
            View v = menuContainer.llElements.getChildAt(i);

            if (v instanceof MenuElement) {
                ((MenuElement)v).redraw();
            }
        }
    }

    /**
     * Identity check against the two views created in init(). Those two are still added through
     * super.addView, which does not run this filter. MenuElements pass too, so those declared in
     * xml reach onFinishInflate.
     */
    private boolean isChildViewAllowed(View child) {
        return Objects.equals(child, horizontalScrollView) ||
               Objects.equals(child, viewPager) ||
               child instanceof MenuElement;
    }

    public boolean isMenuFixed() {
        return menuFixed;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public MenuStyle getMenuStyle() {
        return menuStyle;
    }

    /**
     * Restyles the elements that already exist. Elements created later read menuStyle in their own
     * redraw().
     */
    public void setMenuStyle(MenuStyle menuStyle) {
        this.menuStyle = menuStyle;

        redrawMenuElements();
    }

    public int getMenuIconSize() {
        return menuIconSize;
    }

    public void setMenuIconSize(int menuIconSize) {
        this.menuIconSize = menuIconSize;
        redrawMenuElements();
        this.requestLayout();
    }

    public int getMenuTextSize() {
        return menuTextSize;
    }

    public void setMenuTextSize(int menuTextSize) {
        this.menuTextSize = menuTextSize;
        redrawMenuElements();
        this.requestLayout();
    }

    /**
     * menuFixed is recalculated in MenuContainer.onMeasure on every measure pass, so a value set
     * here lasts only until the next layout.
     */
    public void setMenuFixed(boolean menuFixed) {
        this.menuFixed = menuFixed;

        redrawMenuElements();
    }

    public int getDesignatorHeight() {
        return designatorHeight;
    }

    public void setDesignatorHeight(int designatorHeight) {
        this.designatorHeight = designatorHeight;

        this.requestLayout();
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
        menuContainer.vDesignator.setBackgroundColor(highlightColor);
    }

    public int getMenuElementHorizontalMargin() {
        return menuElementHorizontalMargin;
    }

    @SuppressWarnings("unused")
    public void setMenuElementHorizontalMargin(int menuElementHorizontalMargin) {
        this.menuElementHorizontalMargin = menuElementHorizontalMargin;
        redrawMenuElements();

        this.requestLayout();
    }

    public int getMenuElementVerticalMargin() {
        return menuElementVerticalMargin;
    }

    @SuppressWarnings("unused")
    public void setMenuElementVerticalMargin(int menuElementVerticalMargin) {
        this.menuElementVerticalMargin = menuElementVerticalMargin;
        redrawMenuElements();

        this.requestLayout();
    }

    public boolean isSmoothScrollEnabled() {
        return smoothScrollEnabled;
    }

    public void setSmoothScrollEnabled(boolean smoothScrollEnabled) {
        this.smoothScrollEnabled = smoothScrollEnabled;
    }

    /**
     * Sets list of {@link MenuElement}s to use.
     *
     * If a {@link MenuElement} is a child of a ViewGroup, it is first removed from that ViewGroup.
     *
     * {@link MenuElement} count must match {@link ViewPager}'s adapter item count, and an adapter must be set. Otherwise, it throws an exception.
     *
     * @param menuElements list of {@link MenuElement}s to add
     */
    public void setMenuElements(ArrayList<MenuElement> menuElements) throws Exception {
        // The adapter must be set first, and the list size must equal its page count, because an
        // element's index in the menu is used as a page index.
        if (this.viewPager.getAdapter() == null) throw new Exception("Adapter not set");
        if (this.viewPager.getAdapter().getCount() != menuElements.size()) throw new Exception("Menu element count does not match adapter item count");

        // Elements already in the menu are replaced by the list passed in.
        this.menuContainer.llElements.removeAllViews();
        for (MenuElement me : menuElements) {
            if (me.getParent() instanceof ViewGroup) {
                ((ViewGroup) me.getParent()).removeView(me);
            }

            this.menuContainer.llElements.addView(me);
        }

        // Posted because getWidth() and getLeft() are still 0 before layout, and
        // setSelectedItem(index) uses them to place the designator.
        this.menuContainer.post(new Runnable() {
            @Override
            public void run() {
                menuContainer.setSelectedItem(viewPager.getCurrentItem());
            }
        });
    }

    @Override
    public void setOrientation(int orientation) {
        // not allowed, VERTICAL is set in init()
    }

    /////////////////////////////////////////////////////////////////////////////

    /**
     * This class is used to configure different menu display options.
     * Currently, only one option is used - how the menu should be drawn.
     *
     * {@link #ICON_ONLY} Only the icon is visible (text is hidden)
     * {@link #ICON_AND_TEXT} Both icon and text are visible (like {@link com.google.android.material.tabs.TabLayout} with icons above text)
     * {@link #TEXT_ONLY} Only text is visible (icon is hidden)
     *
     * Each of these three options have an associated id, which is used to determine this option through xml.
     */
    @SuppressWarnings("unused")
    public enum MenuStyle {
        ICON_ONLY(1),
        ICON_AND_TEXT(2),
        TEXT_ONLY(3);

        public int id = 0;

        MenuStyle(int id) {
            this.id = id;
        }

        /**
         * Unknown ids, including a missing xml value mapped to something else, fall back to
         * ICON_AND_TEXT.
         */
        public static MenuStyle fromInt(int id){
            for (MenuStyle style: MenuStyle.values()) {
                if (style.id == id) return style;
            }

            return ICON_AND_TEXT;
        }
    };

    /**
     * This class is added inside a {@link HorizontalScrollView}.
     * This class contains your menu elements' horizontal {@link LinearLayout} {@link #llElements} and a {@link View} {@link #vDesignator} that highlights the selected menu element.
     */
    private class MenuContainer extends LinearLayoutCompat {

        private LinearLayout llElements; // usually placed above designator, must allow menu elements to exceed minimum menu width to enable scrolling
        private FrameLayout flDesignator; // a frame layout to allow adjusting height easily
        private View vDesignator; // designator - adjust left parameter to change position, and width to stretch it

        public MenuContainer(Context context) {
            super(context);

            init();
        }

        public MenuContainer(Context context, AttributeSet attrs) {
            super(context, attrs);

            init();
        }

        public MenuContainer(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            init();
        }

        private void init() {
            super.setOrientation(VERTICAL); // elements above designator

            this.llElements = new LinearLayout(getContext());
            this.llElements.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.llElements.setOrientation(HORIZONTAL);
            super.addView(this.llElements);

            this.flDesignator = new FrameLayout(getContext());
            this.flDesignator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, designatorHeight));
            super.addView(this.flDesignator);

            this.vDesignator = new View(getContext());
            this.vDesignator.setLayoutParams(new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
            this.vDesignator.setBackgroundColor(highlightColor);
            this.flDesignator.addView(this.vDesignator);
        }

        @Override
        public void addView(View child) {
            if (!Objects.equals(child, llElements) &&
                !Objects.equals(child, flDesignator) &&
                !Objects.equals(child, vDesignator)) return;

            super.addView(child);
        }

        @Override
        public void addView(View child, int index) {
            if (!Objects.equals(child, llElements) &&
                !Objects.equals(child, flDesignator) &&
                !Objects.equals(child, vDesignator)) return;

            super.addView(child, index);
        }

        @Override
        public void addView(View child, ViewGroup.LayoutParams params) {
            if (!Objects.equals(child, llElements) &&
                !Objects.equals(child, flDesignator) &&
                !Objects.equals(child, vDesignator)) return;

            super.addView(child, params);
        }

        @Override
        public void addView(View child, int width, int height) {
            if (!Objects.equals(child, llElements) &&
                !Objects.equals(child, flDesignator) &&
                !Objects.equals(child, vDesignator)) return;

            super.addView(child, width, height);
        }

        @Override
        public void addView(View child, int index, ViewGroup.LayoutParams params) {
            if (!Objects.equals(child, llElements) &&
                !Objects.equals(child, flDesignator) &&
                !Objects.equals(child, vDesignator)) return;

            super.addView(child, index, params);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec);

            // The first pass is unconstrained, to find the natural width of all elements side by
            // side. That width decides whether the menu fits or must scroll.
            llElements.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)); // measure children with no restraints, to obtain true width

            int maxChildrenWidth = llElements.getMeasuredWidth();
            menuFixed = maxChildrenWidth <= maxWidth;

            // If everything fits, each element is re-measured to an equal share of the width.
            // Example: 360 px and 3 elements gives 120 px each. Integer division leaves any
            // remainder unused, so 362 px and 4 elements gives 90 px each with 2 px left over.
            if (menuFixed) { // if children fit menu width, make them wider
                llElements.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                if (llElements.getChildCount() > 0) {
                    int newChildWidth = maxWidth / llElements.getChildCount();

                    for (int i = 0; i < llElements.getChildCount(); i++) {
                        View v = llElements.getChildAt(i);
                        v.measure(MeasureSpec.makeMeasureSpec(newChildWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    }
                }
            }

            int newHeight = 0;

            newHeight += llElements.getMeasuredHeight();
            // The designator strip always gets exactly designatorHeight, whatever height
            // flDesignator was created with.
            flDesignator.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(designatorHeight, MeasureSpec.EXACTLY)); // designator has a fixed height
            newHeight += flDesignator.getMeasuredHeight();

            // The measured width is the wider of the content and the available width. This lets
            // the HorizontalScrollView scroll when the elements overflow.
            this.setMeasuredDimension(Math.max(maxChildrenWidth, maxWidth), newHeight);
        }

        /**
         * Returns -1 when the menu is empty or no element is selected.
         */
        private int getSelectedItem() {
            if (llElements.getChildCount() == 0) return -1;

            for (int i = 0; i < llElements.getChildCount(); i++) {
                View v = llElements.getChildAt(i);

                if (v.isSelected()) return i;
            }

            return -1;
        }

        private void setSelectedItem(int index) {
            setSelectedItem(index, false);
        }

        /**
         * An index outside 0..count-1 deselects every element and leaves the designator where it
         * is. keepDesignator only skips moving the designator, so selection state is still
         * applied.
         */
        private void setSelectedItem(int index, boolean keepDesignator) {
            if (llElements.getChildCount() == 0) return;

            for (int i = 0; i < llElements.getChildCount(); i++) {
                View v = llElements.getChildAt(i);

                // Uses the element's current bounds, which are only meaningful after layout.
                if (i == index && !keepDesignator) { // move designator under the selected element
                    int newDesignatorWidth = v.getWidth();

                    FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(newDesignatorWidth, FrameLayout.LayoutParams.MATCH_PARENT); // match_parent, since designator is inside frame layout, and its height is actually designator height
                    flParams.leftMargin = v.getLeft();
                    vDesignator.setLayoutParams(flParams);
                }

                v.setSelected(i == index);
            }
        }

        @Override
        public void setOrientation(int orientation) {
            // not allowed, VERTICAL is set in init()
        }
    }

    /**
     * This class is used to draw an element of a menu. Clicking it opens the {@link #viewPager} page at the position of the {@link MenuElement} clicked.
     *
     * {@link MenuElement} is given {@link #onClickListenerMenuElement} on creation, which sets an associated {@link ViewPager}'s own page to the one clicked.
     *
     * Can have an icon and text.
     */
    public class MenuElement extends LinearLayoutCompat {

        private ImageView ivIcon;
        private TextView tvText;

        private Drawable drawableIcon = null;
        private String text = "";
        private int textColor = ResourcesCompat.getColor(getResources(), android.R.color.tab_indicator_text, getContext().getTheme());
        /**
         * The selected text colour counts as unset when it is 0. As a result, fully transparent
         * black cannot be used as a selected colour.
         */
        private int textColorSelected = 0; // if not 0, replaces {@link #textColor} when selected
        private boolean textStyleBoldOnSelected = false;
        private Drawable drawableIconSelected = null; // if null, uses default value {@link #drawableIcon}

        public MenuElement(Context context){
            super(context);

            init();
        }

        public MenuElement(Context context, @DrawableRes int iconRes){
            super(context);
            this.drawableIcon = ResourcesCompat.getDrawable(getResources(), iconRes, null);

            init();
        }

        public MenuElement(Context context, @DrawableRes int iconRes, String text){
            super(context);
            this.drawableIcon = ResourcesCompat.getDrawable(getResources(), iconRes, null);
            this.text = text;

            init();
        }

        public MenuElement(Context context, Drawable drawableIcon){
            super(context);
            this.drawableIcon = drawableIcon;

            init();
        }

        public MenuElement(Context context, Drawable drawableIcon, String text){
            super(context);
            this.drawableIcon = drawableIcon;
            this.text = text;

            init();
        }

        public MenuElement(Context context, AttributeSet attrs){
            super(context, attrs);

            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MenuElement);

            // getString may return null when the attribute is missing, and that replaces the ""
            // default.
            drawableIcon = a.getDrawable(R.styleable.MenuElement_icon);
            text = a.getString(R.styleable.MenuElement_text);

            a.recycle();

            init();
        }

        public MenuElement(Context context, AttributeSet attrs, int defStyle){
            super(context, attrs, defStyle);

            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MenuElement);

            drawableIcon = a.getDrawable(R.styleable.MenuElement_icon);
            text = a.getString(R.styleable.MenuElement_text);

            a.recycle();

            init();
        }

        /**
         * The background is resolved from the theme's selectableItemBackground, which gives click
         * feedback.
         */
        private void init(){
            TypedValue value = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            this.setBackgroundResource(value.resourceId);

            super.setOrientation(VERTICAL); // icon above text
            super.setGravity(Gravity.CENTER);

            this.ivIcon = new ImageView(getContext());
            // These params are provisional. redraw() below replaces them according to menuStyle,
            // with a 20 dp fallback when menuIconSize is 0.
            MarginLayoutParams layoutParams = new LayoutParams(menuIconSize, menuIconSize);
            layoutParams.setMargins(menuElementHorizontalMargin,
                    menuElementVerticalMargin,
                    menuElementHorizontalMargin,
                    0);
            ivIcon.setLayoutParams(layoutParams);
            ivIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ivIcon.setImageDrawable(drawableIcon);
            super.addView(ivIcon);

            this.tvText = new TextView(getContext());
            LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams2.setMargins(menuElementHorizontalMargin,
                    Functions.dpToPx(getContext(), 3),
                    menuElementHorizontalMargin,
                    menuElementVerticalMargin);
            tvText.setLayoutParams(layoutParams2);
            tvText.setLines(1);
            tvText.setEllipsize(TextUtils.TruncateAt.END);
            tvText.setText(text);
            super.addView(tvText);

            redraw();

            // Every element shares one listener, which finds the page from the element's index in
            // the menu.
            this.setOnClickListener(onClickListenerMenuElement);
        }

        @Override
        public void addView(View child) {
            if (!isChildViewAllowed(child)) return;

            super.addView(child);
        }

        @Override
        public void addView(View child, int index) {
            if (!isChildViewAllowed(child)) return;

            super.addView(child, index);
        }

        @Override
        public void addView(View child, ViewGroup.LayoutParams params) {
            if (!isChildViewAllowed(child)) return;

            super.addView(child, params);
        }

        @Override
        public void addView(View child, int width, int height) {
            if (!isChildViewAllowed(child)) return;

            super.addView(child, width, height);
        }

        @Override
        public void addView(View child, int index, ViewGroup.LayoutParams params) {
            if (!isChildViewAllowed(child)) return;

            super.addView(child, index, params);
        }

        @Override
        public void setGravity(int gravity) {
            // not allowed, CENTER is set in init()
        }

        @Override
        public void setOrientation(int orientation) {
            // not allowed, VERTICAL is set in init()
        }

        /**
         * Keeps the icon, colour and typeface in step with the selected state whenever the
         * container changes it.
         */
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);

            redrawHighlight();
        }

        private boolean isChildViewAllowed(View child) {
            return Objects.equals(child, ivIcon) ||
                    Objects.equals(child, tvText);
        }

        private void redraw() {
            // A size of 0 means no size was given. The icon then uses 20 dp; text uses 14 sp with
            // an icon and 16 sp without one.
            int newIconSize = menuIconSize == 0 ? Functions.dpToPx(getContext(), 20) : menuIconSize;
            int newTextSize = menuTextSize;

            if (menuStyle == MenuStyle.ICON_ONLY) {
                ivIcon.setVisibility(View.VISIBLE);
                tvText.setVisibility(View.GONE);

                MarginLayoutParams newIvIconParams = new LayoutParams(newIconSize, newIconSize);
                newIvIconParams.setMargins(menuElementHorizontalMargin,
                        menuElementVerticalMargin,
                        menuElementHorizontalMargin,
                        menuElementVerticalMargin);
                ivIcon.setLayoutParams(newIvIconParams);
            } else if (menuStyle == MenuStyle.ICON_AND_TEXT) {
                ivIcon.setVisibility(View.VISIBLE);
                tvText.setVisibility(View.VISIBLE);

                MarginLayoutParams newIvIconParams = new LayoutParams(newIconSize, newIconSize);
                newIvIconParams.setMargins(menuElementHorizontalMargin,
                        menuElementVerticalMargin,
                        menuElementHorizontalMargin,
                        0);
                ivIcon.setLayoutParams(newIvIconParams);

                MarginLayoutParams newTvTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                newTvTextParams.setMargins(menuElementHorizontalMargin,
                                           Functions.dpToPx(getContext(), 2),
                                           menuElementHorizontalMargin,
                                           (int) (menuElementVerticalMargin * 0.65)); // 65% of vertical margin
                tvText.setLayoutParams(newTvTextParams);

                newTextSize = menuTextSize == 0 ? Functions.spToPx(getContext(), 14) : menuTextSize;
                tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
            } else if (menuStyle == MenuStyle.TEXT_ONLY) {
                ivIcon.setVisibility(View.GONE);
                tvText.setVisibility(View.VISIBLE);

                MarginLayoutParams newTvTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                newTvTextParams.setMargins(menuElementHorizontalMargin,
                        menuElementVerticalMargin,
                        menuElementHorizontalMargin,
                        menuElementVerticalMargin);
                tvText.setLayoutParams(newTvTextParams);

                newTextSize = menuTextSize == 0 ? Functions.spToPx(getContext(), 16) : menuTextSize;
                tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
            }

            redrawHighlight();
        }

        /**
         * The selected-state values apply only when they are set. The unselected branch always
         * resets the text colour and typeface, so bold never persists after deselection.
         */
        private void redrawHighlight() {
            if (isSelected()) {
                if (drawableIconSelected != null) ivIcon.setImageDrawable(drawableIconSelected);
                if (textColorSelected != 0) tvText.setTextColor(textColorSelected);
                if (textStyleBoldOnSelected) tvText.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                if (drawableIcon != null) ivIcon.setImageDrawable(drawableIcon);
                tvText.setTextColor(textColor);
                tvText.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////

    public static class TestAdapter extends PagerAdapter {

        private int colors[] = new int[0];

        public TestAdapter() {
            this.colors = new int[(int) (3 + Math.random() * 2)]; // 3-4 items

            for (int i = 0; i < this.colors.length; i++) {
                // generate lighter colors
                this.colors[i] = Color.rgb((int) (100+Math.random()*120), (int) (100+Math.random()*120), (int) (100+Math.random()*120));
            }
        }

        public TestAdapter(int dummyItemCount) {
            this.colors = new int[dummyItemCount];

            for (int i = 0; i < this.colors.length; i++) {
                // generate lighter colors
                this.colors[i] = Color.rgb((int) (100+Math.random()*120), (int) (100+Math.random()*120), (int) (100+Math.random()*120));
            }
        }

        @Override
        public int getCount() {
            return colors.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View v = new View(container.getContext());
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            v.setBackgroundColor(this.colors[position]);

            // The page view itself is the key object, so isViewFromObject can compare by identity.
            container.addView(v);

            return v;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
