/*
 * Small view tweaks: apply the theme's selectable-item background, or add and remove a color
 * filter on a progress bar's indeterminate drawable.
 */
package com.sollanex.helper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;

public class Views {
	public static void setSelectableItemBackground(View view) {
		Context context = view.getContext();
		if (context == null) return;
		
		TypedValue typedValue = new TypedValue();
		// With resolveRefs true the attribute resolves to a drawable resource id in
		// typedValue.resourceId.
		context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
		view.setBackgroundResource(typedValue.resourceId);
	}
	
	public static void tintProgressBar(ProgressBar progressBar,  @ColorInt int color) {
		// Only the indeterminate drawable is tinted; SRC_IN recolors it and keeps its alpha.
		if(progressBar.getIndeterminateDrawable() != null)
			progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}
	
	public static void clearProgressBarTint(ProgressBar progressBar) {
		if(progressBar.getIndeterminateDrawable() != null)
			progressBar.getIndeterminateDrawable().setColorFilter(null);
	}
}
