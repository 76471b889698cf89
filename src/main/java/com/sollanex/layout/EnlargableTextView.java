/*
 * A text view that collapses to a set number of lines, ending in an ellipsis, and expands or
 * collapses again on each tap. The line count and the starting state come from layout attributes,
 * and every change goes through redraw, which only sets the maximum line count.
 */
package com.sollanex.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.sollanex.mysqlmanager.R;

public class EnlargableTextView extends AppCompatTextView {
	private int linesMinimized = 2;
	private boolean minimized = true;
	
	public EnlargableTextView(Context context) {
		super(context);
		init();
	}
	
	public EnlargableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.EnlargableTextView);
		// Styleable index 1 gives the collapsed line count and index 0 the starting state, with
		// defaults of 2 and true.
		linesMinimized = a.getInt(1, linesMinimized);
		minimized = a.getBoolean(0, minimized);
		a.recycle();
		init();
	}
	
	public EnlargableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.EnlargableTextView);
		linesMinimized = a.getInt(1, linesMinimized);
		minimized = a.getBoolean(0, minimized);
		a.recycle();
		init();
	}
	
	private void init() {
		setEllipsize(TextUtils.TruncateAt.END);
		
		// This listener does the toggling. A later setOnClickListener call replaces it and ends
		// tap-to-expand.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				setMinimized(!minimized);
			}
		});
		redraw();
	}
	
	public int getLinesMinimized() {
		return linesMinimized;
	}
	
	public void setLinesMinimized(int lineCount) {
		linesMinimized = lineCount;
		redraw();
	}
	
	public boolean isMinimized() {
		return minimized;
	}
	
	public void setMinimized(boolean minimized) {
		this.minimized = minimized;
		redraw();
	}
	
	public void redraw() {
		if(minimized) {
			setMaxLines(linesMinimized);
		}
		else {
			// 10000 lines is the expanded limit.
			setMaxLines(10000);
		}
	}
}
