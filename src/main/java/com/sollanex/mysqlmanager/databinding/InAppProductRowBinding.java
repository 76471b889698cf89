/*
 * Binds the in_app_product_row layout. inflate builds the row, and bind finds its description,
 * name and price TextViews by id under the root LinearLayout and keeps them in final fields. No
 * text is set here; filling the three views after binding is left to the caller.
 */
package com.sollanex.mysqlmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.mysqlmanager.R;

public final class InAppProductRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView price;

  private InAppProductRowBinding(@NonNull LinearLayout rootView, @NonNull TextView description,
      @NonNull TextView name, @NonNull TextView price) {
    this.rootView = rootView;
    this.description = description;
    this.name = name;
    this.price = price;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InAppProductRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and never attaches; placing the root in a container is left to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InAppProductRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Attaching happens on the next line only when
    // attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.in_app_product_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InAppProductRowBinding bind(@NonNull View rootView) {
    // Leaves missingId holding the id of the first view that is not found.
    int id;
    // Lookups go description, then name, then price. If both name and price are absent, only
    // description passes and the exception names name, the first gap.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      // Casting to LinearLayout assumes the layout root is one; otherwise ClassCastException is
      // thrown.
      return new InAppProductRowBinding((LinearLayout) rootView, description, name, price);
    }
    // The resource name replaces the bare integer, so the NullPointerException message says which
    // view id is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
