/*
 * Binds the info_row layout, giving typed access to the irIcon ImageView, the irRemoveSelf
 * ImageView and the irText TextView, all under a LinearLayout root. inflate creates the views from
 * the layout and defers to bind. bind fails fast with a NullPointerException naming the first id
 * it cannot find.
 */
package com.sollanex.mysqlmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.mysqlmanager.R;

public final class InfoRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView irIcon;

  @NonNull
  public final ImageView irRemoveSelf;

  @NonNull
  public final TextView irText;

  private InfoRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView irIcon,
      @NonNull ImageView irRemoveSelf, @NonNull TextView irText) {
    this.rootView = rootView;
    this.irIcon = irIcon;
    this.irRemoveSelf = irRemoveSelf;
    this.irText = irText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only to get its layout params. The root joins parent on the next
    // line when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.info_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoRowBinding bind(@NonNull View rootView) {
    // Leaves missingId holding the id of the first view that is not found.
    int id;
    // Checks irIcon, irRemoveSelf and irText in that order. The first null jumps past the
    // constructor with id still set to the missing view's id.
    missingId: {
      id = R.id.irIcon;
      ImageView irIcon = ViewBindings.findChildViewById(rootView, id);
      if (irIcon == null) {
        break missingId;
      }

      id = R.id.irRemoveSelf;
      ImageView irRemoveSelf = ViewBindings.findChildViewById(rootView, id);
      if (irRemoveSelf == null) {
        break missingId;
      }

      id = R.id.irText;
      TextView irText = ViewBindings.findChildViewById(rootView, id);
      if (irText == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the root must be a LinearLayout for the
      // cast to hold.
      return new InfoRowBinding((LinearLayout) rootView, irIcon, irRemoveSelf, irText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: with no irText in the layout, id equals R.id.irText here and the message ends with
    // that id's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
