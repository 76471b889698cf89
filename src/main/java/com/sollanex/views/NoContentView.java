/*
 * Shows a placeholder for an empty screen by handing all sizing and painting to a
 * NoContentBackground helper. The constructors that take attributes copy the icon, icon size, text
 * and text size from the NoContentView styleable into that helper, keeping the helper's current
 * sizes as defaults. onMeasure then asks the helper for its size, and onDraw has it paint onto the
 * canvas.
 */
package com.sollanex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.sollanex.classes.NoContentBackground;
import com.sollanex.mysqlmanager.R;

/**
 * Used to create a view prompting the user that there is no content to display for this particular view.
 */
class NoContentView extends View {
	/**
	 * Field initializers run after the super constructor returns, so getContext() already holds
	 * the context here.
	 */
	private final NoContentBackground xNoContentBackground = new NoContentBackground(getContext());



	public NoContentView(Context xContext) {
		super(xContext);
		init();
	}

	public NoContentView(Context xContext, AttributeSet xAttributeSet) {
		super(xContext, xAttributeSet);

		// Grab our drawing properties.
		TypedArray xTypedArray = xContext.obtainStyledAttributes(xAttributeSet, R.styleable.NoContentView);
		// getDrawable and getString return null when the attribute is absent, so the helper's icon
		// and text are set to null in that case.
		xNoContentBackground.icon = xTypedArray.getDrawable(R.styleable.NoContentView_icon);
		xNoContentBackground.iconSize = (int)xTypedArray.getDimension(R.styleable.NoContentView_iconSize, xNoContentBackground.iconSize);
		xNoContentBackground.text = xTypedArray.getString(R.styleable.NoContentView_text);
		xNoContentBackground.textSize = xTypedArray.getDimension(R.styleable.NoContentView_textSize, xNoContentBackground.textSize);
		// Recycle only after the last read, because the array must not be used afterwards.
		xTypedArray.recycle();

		init();
	}

	public NoContentView(Context xContext, AttributeSet xAttributeSet, int iDefStyle) {
		super(xContext, xAttributeSet, iDefStyle);

		// Grab our drawing properties.
		TypedArray xTypedArray = xContext.obtainStyledAttributes(xAttributeSet, R.styleable.NoContentView);
		xNoContentBackground.icon = xTypedArray.getDrawable(R.styleable.NoContentView_icon);
		xNoContentBackground.iconSize = (int)xTypedArray.getDimension(R.styleable.NoContentView_iconSize, xNoContentBackground.iconSize);
		xNoContentBackground.text = xTypedArray.getString(R.styleable.NoContentView_text);
		xNoContentBackground.textSize = xTypedArray.getDimension(R.styleable.NoContentView_textSize, xNoContentBackground.textSize);
		xTypedArray.recycle();

		init();
	}

	private void init() {

	}

	@Override
	protected void onMeasure(int iWidthMeasureSpec, int iHeightMeasureSpec) {
		xNoContentBackground.measure(iWidthMeasureSpec, iHeightMeasureSpec, getLayoutParams(), null);
		// onMeasure must end with setMeasuredDimension or the framework throws. The size used is
		// whatever the helper worked out in the measure call above.
		setMeasuredDimension(xNoContentBackground.getMeasuredWidth(), xNoContentBackground.getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas xCanvas) {
		super.onDraw(xCanvas);
		xNoContentBackground.draw(getContext(), xCanvas, null);
	}
}
