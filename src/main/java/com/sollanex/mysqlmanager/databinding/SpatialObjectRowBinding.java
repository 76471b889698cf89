/*
 * Binds the spatial_object_row layout to typed fields for its description text, remove icon and
 * title text. inflate builds the layout and passes its root to bind. bind looks up the three views
 * by id in name order. It returns a binding only when all are found, so the fields are non-null;
 * otherwise it throws a NullPointerException naming the first missing id.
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

/**
 * View binding for R.layout.spatial_object_row, the content of SpatialObjectRow.
 */
public final class SpatialObjectRowBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout, the same type bind casts to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView remove;

  @NonNull
  public final TextView title;

  private SpatialObjectRowBinding(@NonNull LinearLayout rootView, @NonNull TextView description,
      @NonNull ImageView remove, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.remove = remove;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpatialObjectRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with a null parent, so no container layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpatialObjectRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the layout root (not the parent) is bound below.
    View root = inflater.inflate(R.layout.spatial_object_row, parent, false);
    // Needs a non-null parent when attachToParent is true; the inflated root stays the binding's
    // root after being added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpatialObjectRowBinding bind(@NonNull View rootView) {
    // The first view not found leaves its id in id and breaks out to the exception below.
    int id;
    missingId: {
      // With description present but remove and title missing, the break happens at remove and
      // only remove is named.
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.remove;
      ImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All three lookups succeeded. A root other than LinearLayout fails here with
      // ClassCastException.
      return new SpatialObjectRowBinding((LinearLayout) rootView, description, remove, title);
    }
    // e.g. a missing title gives "Missing required view with ID:
    // com.sollanex.mysqlmanager:id/title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
