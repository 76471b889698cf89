/*
 * Places children in rows that wrap when the next child would exceed the available width, with one
 * padding value between children and at the edges. onMeasure sizes each child exactly. For a
 * wrap-content height it adds up row heights using the same wrapping rule. onLayout wraps again on
 * the real width and offsets each row and child by the two alignments. Setters only store values,
 * so changes appear on the next measure and layout pass.
 */
package com.sollanex.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sollanex.mysqlmanager.R;

import java.util.ArrayList;

// Children are always laid out from left to right, the layout direction is not taken into account
public class FlowLayout extends ViewGroup {
	
	public enum HorizontalAlign {
		START(0),
		MIDDLE(1),
		END(2)
		;
		
		public int id = 0;
		
		HorizontalAlign(int id) {
			this.id = id;
		}
		
		/**
		 * Unknown ids fall back to START; in VerticalAlign they fall back to TOP.
		 */
		public static HorizontalAlign get(int id) {
			for(HorizontalAlign horizontalAlign : HorizontalAlign.values()) {
				if(horizontalAlign.id == id)
					return horizontalAlign;
			}
			return START;
		}
	}
	
	public enum VerticalAlign {
		TOP(0),
		MIDDLE(1),
		BOTTOM(2)
		;
		
		public int id = 0;
		
		VerticalAlign(int id) {
			this.id = id;
		}
		
		public static VerticalAlign get(int id) {
			for(VerticalAlign verticalAlign : VerticalAlign.values()) {
				if(verticalAlign.id == id)
					return verticalAlign;
			}
			return TOP;
		}
	}
	
	private ArrayList<Integer> viewsRows = new ArrayList<>();
	private ArrayList<Integer> viewsHeights = new ArrayList<>();
	
	private HorizontalAlign horizontalAlign = HorizontalAlign.START;
	private VerticalAlign verticalAlign = VerticalAlign.TOP;
	
	private int padding = 0;
	
	public FlowLayout(Context context) {
		super(context);
		init();
	}
	
	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.FlowLayout);
		// Styleable index 0 gives the horizontal alignment, index 4 the vertical one, and index 3
		// the padding, whose pixel size is truncated to an int.
		horizontalAlign = HorizontalAlign.get(a.getInt(0, horizontalAlign.id));
		verticalAlign = VerticalAlign.get(a.getInt(4, verticalAlign.id));
		padding = (int) a.getDimension(3, 0);
		a.recycle();
		init();
	}
	
	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.FlowLayout);
		horizontalAlign = HorizontalAlign.get(a.getInt(0, horizontalAlign.id));
		verticalAlign = VerticalAlign.get(a.getInt(4, verticalAlign.id));
		padding = (int) a.getDimension(3, 0);
		a.recycle();
		init();
	}
	
	private void init() {
	
	}
	
	public HorizontalAlign getHorizontalAlign() {
		return horizontalAlign;
	}
	
	public void setHorizontalAlign(HorizontalAlign horizontalAlign) {
		this.horizontalAlign = horizontalAlign;
	}
	
	public VerticalAlign getVerticalAlign() {
		return verticalAlign;
	}
	
	public void setVerticalAlign(VerticalAlign verticalAlign) {
		this.verticalAlign = verticalAlign;
	}
	
	public int getPadding() {
		return padding;
	}
	
	/**
	 * This one-argument overload sets the spacing used here. It is distinct from View.setPadding
	 * with four sides, which the measure and layout code never reads.
	 */
	public void setPadding(int padding) {
		this.padding = padding;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		for(int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			int width = 0;
			int height = 0;
			LayoutParams layoutParams = view.getLayoutParams();
			//The view wants to match its parent
			if(layoutParams.width == LayoutParams.MATCH_PARENT) {
				// Subtracts the padding on both sides.
				width = widthSize - padding - padding;
			}
			//The view wants its own size
			else if(layoutParams.width == LayoutParams.WRAP_CONTENT) {
				// An UNSPECIFIED spec lets the child report its natural size. The height branch
				// measures again in the same way.
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				width = view.getMeasuredWidth();
			}
			// Fixed size in pixels
			else {
				width = layoutParams.width;
			}
			
			if(layoutParams.height == LayoutParams.MATCH_PARENT) {
				height = heightSize - padding - padding;
			}
			else if(layoutParams.height == LayoutParams.WRAP_CONTENT) {
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = view.getMeasuredHeight();
			}
			else {
				height = layoutParams.height;
			}
			// Each child ends up measured EXACTLY, so onLayout can rely on its measured width and
			// height.
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		
		int calculatedMeasuredWidth = widthSize;
		int calculatedMeasuredHeight = heightSize;
		
		
		if(getLayoutParams().width == LayoutParams.MATCH_PARENT) {
			// Use the width given by the parent
		}
		else if(getLayoutParams().width == LayoutParams.WRAP_CONTENT) {
			// Use the width given by the parent
		}
		else {
			calculatedMeasuredWidth = getLayoutParams().width;
		}
		
		if(getLayoutParams().height == LayoutParams.MATCH_PARENT) {
			// Use the height given by the parent
		}
		else if(getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
			// With no children the height is just the top padding.
			calculatedMeasuredHeight = padding;
			
			// Sum up the heights of the rows the children get wrapped into
			for(int i = 0; i < getChildCount(); i++) {
				
				// Each pass starts a row at child i. Row width starts at the left padding and adds
				// each child's width plus one padding.
				int childViewsWidth = padding;
				int childMaxHeight = 0;
				
				int childCount = 0;
				
				
				for(int j = i; j < getChildCount(); j++) {
					childCount = j - i + 1;
					View childView = getChildAt(j);
					childViewsWidth += childView.getMeasuredWidth() + padding;
					if(childViewsWidth > widthSize) {
						if(childCount == 1) {
							// A lone child wider than the row still gets a row of its own.
							calculatedMeasuredHeight += childView.getMeasuredHeight() + padding;
						}
						else {
							// The row ends before child j, and i = j - 1 plus the outer increment
							// restarts at j. Example: width 100, padding 10, children 30 wide: 50,
							// 90, then 130 overflows, so the first two share a row.
							i = j - 1;
							calculatedMeasuredHeight += childMaxHeight + padding;
						}
						break;
					}
					else {
						if(childView.getMeasuredHeight() > childMaxHeight)
							childMaxHeight = childView.getMeasuredHeight();
					}
					// The last child closes the open row. The first test covers a single child,
					// because the second needs more than one.
					if(j == 0 && getChildCount() == 1 || j == getChildCount() - 1 && getChildCount() > 1) {
						calculatedMeasuredHeight += childMaxHeight + padding;
						i = j ;
						break;
					}
				}
			}
		}
		else {
			calculatedMeasuredHeight = getLayoutParams().height;
		}
		
		setMeasuredDimension(calculatedMeasuredWidth, calculatedMeasuredHeight);
		
		super.onMeasure(MeasureSpec.makeMeasureSpec(calculatedMeasuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(calculatedMeasuredHeight, MeasureSpec.EXACTLY));
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Positions are relative to this view. The row width comes from getWidth, and l, t, r and
		// b are ignored.
		int top = 0;
		int controlViewsWidth = getWidth();
		
		// Number of children already placed in full rows
		int childCount = 0;
		
		for(int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			
			int childViewsWidth = padding + view.getMeasuredWidth() + padding;
			
			for(int j = i + 1; j < getChildCount(); j++) {
				View childView = getChildAt(j);
				childViewsWidth += childView.getMeasuredWidth() + padding;
				// If every remaining child fits, nothing is placed here, and those children go to
				// the last-row code below.
				if(childViewsWidth <= controlViewsWidth) {
					continue;
				}
				// Child j does not fit anymore, so the row ends before it
				childViewsWidth -= childView.getMeasuredWidth() + padding;
				
				int maxChildHeight = 0;
				// The tallest child sets the row height, which is used for vertical alignment and
				// to advance top.
				for(int k = i; k < j; k++) {
					View rowView = getChildAt(k);
					if(rowView.getMeasuredHeight() > maxChildHeight)
						maxChildHeight = rowView.getMeasuredHeight();
				}
				
				int left;
				if(horizontalAlign == HorizontalAlign.START) {
					left = 0;
				}
				else if(horizontalAlign == HorizontalAlign.MIDDLE) {
					// Centres the row in the leftover width: width 200 and row 120 give left 40,
					// and END would give 80.
					left = (int) ((controlViewsWidth - childViewsWidth) / 2D);
				}
				else if(horizontalAlign == HorizontalAlign.END) {
					left = controlViewsWidth - childViewsWidth;
				}
				else {
					left = 0;
				}
				for(; i < j; i++) {
					view = getChildAt(i);
					int width = view.getMeasuredWidth();
					int height = view.getMeasuredHeight();
					
					int childTop;
					if(verticalAlign == VerticalAlign.TOP) {
						childTop = top;
					}
					else if(verticalAlign == VerticalAlign.MIDDLE) {
						// MIDDLE centres a child within the row height. BOTTOM lines its bottom up
						// with the tallest child's bottom.
						childTop = (int) (top + (maxChildHeight - height) / 2D);
					}
					else if(verticalAlign == VerticalAlign.BOTTOM) {
						childTop = maxChildHeight - height + top;
					}
					else {
						childTop = 0;
					}
					
					int childLeft = left + padding;
					// Each child sits one padding right of the previous right edge and one padding
					// below the row top.
					view.layout(childLeft, childTop + padding, childLeft + width, childTop + padding + height);
					left = childLeft + width;
					childCount++;
				}
				top += padding + maxChildHeight;
				// The next row starts at j. A child too wide for any row ends up alone, because
				// the overflow is found at j = i + 1.
				i = j - 1;
				break;
			}
		}
		
		// The remaining children form the last row
		int childViewsWidth = padding;
		int childMaxHeight = 0;
		// The tail row's width adds up the same way as a full row's, so alignment offsets agree.
		for(int i = childCount; i < getChildCount(); i++) {
			View view = getChildAt(i);
			childViewsWidth += view.getMeasuredWidth() + padding;
			if(view.getMeasuredHeight() > childMaxHeight)
				childMaxHeight = view.getMeasuredHeight();
		}
		
		int left;
		if(horizontalAlign == HorizontalAlign.START) {
			left = 0;
		}
		else if(horizontalAlign == HorizontalAlign.MIDDLE) {
			left = (int) ((controlViewsWidth - childViewsWidth) / 2D);
		}
		else if(horizontalAlign == HorizontalAlign.END) {
			left = controlViewsWidth - childViewsWidth;
		}
		else {
			left = 0;
		}
		
		for(int i = childCount; i < getChildCount(); i++) {
			View view = getChildAt(i);
			int width = view.getMeasuredWidth();
			int height = view.getMeasuredHeight();
			
			int childTop;
			if(verticalAlign == VerticalAlign.TOP) {
				childTop = top;
			}
			else if(verticalAlign == VerticalAlign.MIDDLE) {
				childTop = (int) (top + (childMaxHeight - height) / 2D);
			}
			else if(verticalAlign == VerticalAlign.BOTTOM) {
				childTop = childMaxHeight - height + top;
			}
			else {
				childTop = 0;
			}
			
			int childLeft = left + padding;
			view.layout(childLeft, childTop + padding, childLeft + width, childTop + padding + height);
			left = childLeft + width;
		}
		
	}
}
