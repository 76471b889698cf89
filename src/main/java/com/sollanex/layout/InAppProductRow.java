/*
 * A card row that inflates in_app_product_row into itself and fills its name, description and
 * price views from a SkuDetails. setProduct stores that SkuDetails in a public field, where
 * callers can read it back after a tap.
 */
package com.sollanex.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.sollanex.mysqlmanager.R;

public class InAppProductRow extends FrameLayout {
    public TextView tvName, tvDescription, tvPrice;

    public SkuDetails skuDetails;

    public InAppProductRow(Context context) {
        super(context);
        init();
    }

    public InAppProductRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InAppProductRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    //<editor-fold desc="Init">
    private void init() {
        // Inflated without attaching to this view, then added as its only child.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.in_app_product_row, this, false);
        addView(view);

        tvName = view.findViewById(R.id.name);
        tvDescription = view.findViewById(R.id.description);
        tvPrice = view.findViewById(R.id.price);
    }
    //</editor-fold>

    public void setProduct(SkuDetails skuDetails) {
        // The title is cut at its first "(", keeping the text before it, e.g. "Pro (App)" becomes
        // "Pro " with the space kept; a title with no "(" is shown whole.
        this.skuDetails = skuDetails;

        // Properties
        tvName.setText(skuDetails.getTitle().split("\\(")[0]);
        tvDescription.setText(skuDetails.getDescription());
        tvPrice.setText(skuDetails.getPrice());
    }
}
