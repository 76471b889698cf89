package com.sollanex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.sollanex.mysqlmanager.R;

/**
 * Used to display geometric shapes.
 *
 * Example:
 * <com.sollanex.views.ShapeView
 *     android:id="@+id/shape_arrow_down"
 *     app:type="triangle_down"
 *     android:layout_width="100dp"
 *     android:layout_height="100dp"
 *     app:borderWidth="2dp"
 *     app:borderColor="@color/white"
 *     app:fillColor="@color/grey"
 * />
 */
public class ShapeView extends View {
	/** @enum Type The shape to display. */
	public enum Type {
		UNKNOWN(""),
		TRIANGLE_UP("triangle_up"),
		TRIANGLE_DOWN("triangle_down");

		///////////////////////////////////////
		///////////  Member Fields  ///////////
		///////////////////////////////////////
		public String id = "";

		///////////////////////////////////////
		//////////// Constructors ////////////
		///////////////////////////////////////
		Type(String strId) { id = strId; }

		public static Type get(String str) {
			if (str == null) { return UNKNOWN; }
			// Matching ignores case and surrounding spaces, so " Triangle_Down " gives
			// TRIANGLE_DOWN. A blank string matches UNKNOWN's empty id.
			for (Type item : Type.values()) { if (item.id.trim().toLowerCase().equals(str.trim().toLowerCase())) { return item; } }
			return UNKNOWN;
		}
	}

	///////////////////////////////////////
	///////////  Member Fields  ///////////
	///////////////////////////////////////
	/** @field type The shape to display. */
	private Type type = Type.TRIANGLE_UP;

	/** @field borderWidth The shape border width. */
	private float borderWidth = 2f;

	/** @field borderColor The shape border color. */
	private int borderColor = Color.WHITE;

	/** @field fillColor The shape fill color. */
	private int fillColor = Color.LTGRAY;

	/** @field xPaint Reusable paint used for drawing the border and shape. */
	private Paint xPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// Reusable path used for creating a shape.
	private Path xPath = new Path();

	///////////////////////////////////////
	//////////// Constructors ////////////
	///////////////////////////////////////
	public ShapeView(Context xContext) {
		super(xContext);
		init();
	}

	public ShapeView(Context xContext, AttributeSet xAttributeSet) {
		super(xContext, xAttributeSet);

		// Grab our drawing properties.
		TypedArray xTypedArray = xContext.obtainStyledAttributes(xAttributeSet, R.styleable.ShapeView);
		String strType = xTypedArray.getString(R.styleable.ShapeView_type);
		// getDimension converts units such as dp into pixels.
		borderWidth = xTypedArray.getDimension(R.styleable.ShapeView_borderWidth, borderWidth);
		borderColor = xTypedArray.getColor(R.styleable.ShapeView_borderColor, borderColor);
		fillColor = xTypedArray.getColor(R.styleable.ShapeView_fillColor, fillColor);
		xTypedArray.recycle();
		// The default TRIANGLE_UP is kept when the attribute is absent. An unrecognised name
		// becomes UNKNOWN, which draws nothing.
		if (strType != null) { setType(Type.get(strType)); }

		init();
	}

	public ShapeView(Context xContext, AttributeSet xAttributeSet, int iDefStyle) {
		super(xContext, xAttributeSet, iDefStyle);

		// Grab our drawing properties.
		TypedArray xTypedArray = xContext.obtainStyledAttributes(xAttributeSet, R.styleable.ShapeView);
		String strType = xTypedArray.getString(R.styleable.ShapeView_type);
		borderWidth = xTypedArray.getDimension(R.styleable.ShapeView_borderWidth, borderWidth);
		borderColor = xTypedArray.getColor(R.styleable.ShapeView_borderColor, borderColor);
		fillColor = xTypedArray.getColor(R.styleable.ShapeView_fillColor, fillColor);
		xTypedArray.recycle();
		if (strType != null) { setType(Type.get(strType)); }

		init();
	}

	private void init() {

	}

	///////////////////////////////////////
	///////////////  Events  //////////////
	///////////////////////////////////////
	@Override
	protected void onDraw(Canvas xCanvas) {
		super.onDraw(xCanvas);

		// Grab the view's height and width.
		int iWidth = getWidth();
		int iHeight = getHeight();
		// Nothing can be drawn before layout gives the view a size.
		if (iWidth <= 0 || iHeight <= 0) { return; }

		// Calculate the border/shape padding.
		float fPadding = borderWidth / 2;

		// Create the shape as a path.
		xPath.rewind();
		// Each vertex is inset by half the border width because a stroke is centred on its path.
		// For example, a 100x100 view with a 2px border gives the points (1,99), (50,1) and
		// (99,99), so the stroke stays inside the bounds.
		if (type == Type.TRIANGLE_UP) {
			xPath.moveTo(0 + fPadding, iHeight - fPadding);
			xPath.lineTo(iWidth / 2f, 0 + fPadding);
			xPath.lineTo(iWidth - fPadding, iHeight - fPadding);
			xPath.close();

			// Draw the shape fill.
			xPaint.setColor(fillColor);
			// The fill is painted first so the border stroke lands on top of its edge.
			xPaint.setStyle(Paint.Style.FILL);
			xCanvas.drawPath(xPath, xPaint);

			// Draw the shape border.
			xPaint.setColor(borderColor);
			// The stroke width is set on every draw because one Paint is shared by both passes.
			xPaint.setStrokeWidth(borderWidth);
			xPaint.setStyle(Paint.Style.STROKE);
			xCanvas.drawPath(xPath, xPaint);
		} else if (type == Type.TRIANGLE_DOWN) {
			xPath.moveTo(0 + fPadding, 0 + fPadding);
			xPath.lineTo(iWidth / 2f, iHeight - fPadding);
			xPath.lineTo(iWidth - fPadding, 0 + fPadding);
			xPath.close();

			// Draw the shape fill.
			xPaint.setColor(fillColor);
			xPaint.setStyle(Paint.Style.FILL);
			xCanvas.drawPath(xPath, xPaint);

			// Draw the shape border.
			xPaint.setColor(borderColor);
			xPaint.setStrokeWidth(borderWidth);
			xPaint.setStyle(Paint.Style.STROKE);
			xCanvas.drawPath(xPath, xPaint);
		}
	}

	///////////////////////////////////////
	///////////  Getter/Setters  //////////
	///////////////////////////////////////
	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		// A null or UNKNOWN type matches neither branch in onDraw, leaving the view blank.
		this.type = type;
		invalidate();
	}

	public float getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(float fBorderWidth) {
		// Negative widths are clamped to 0. This setter and the colour setters do not invalidate,
		// so the change shows only at the next redraw.
		this.borderWidth = fBorderWidth < 0 ? 0 : fBorderWidth;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public int getFillColor() {
		return fillColor;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}
}
