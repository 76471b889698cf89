/*
 * Binds the mysql_column_row layout: three TextViews with ids ai, dataType and name, and two
 * ImageViews with ids primary and unique, under a LinearLayout root. inflate turns the layout
 * resource into views, and bind resolves all five by id. A holder is returned only when every one
 * is present; otherwise a NullPointerException names the first missing id.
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

public final class MysqlColumnRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ai;

  @NonNull
  public final TextView dataType;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView primary;

  @NonNull
  public final ImageView unique;

  /**
   * Private, so only bind creates holders; each view argument has been null-checked before this
   * point.
   */
  private MysqlColumnRowBinding(@NonNull LinearLayout rootView, @NonNull TextView ai,
      @NonNull TextView dataType, @NonNull TextView name, @NonNull ImageView primary,
      @NonNull ImageView unique) {
    this.rootView = rootView;
    this.ai = ai;
    this.dataType = dataType;
    this.name = name;
    this.primary = primary;
    this.unique = unique;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MysqlColumnRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the row without a parent, so it stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MysqlColumnRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes layout params here. The explicit addView below does the
    // attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.mysql_column_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MysqlColumnRowBinding bind(@NonNull View rootView) {
    // Leaves missingId holding the id of the first view that is not found.
    int id;
    // Order is ai, dataType, name, primary, unique. Example: with unique missing, the four earlier
    // lookups pass and id ends as R.id.unique.
    missingId: {
      id = R.id.ai;
      TextView ai = ViewBindings.findChildViewById(rootView, id);
      if (ai == null) {
        break missingId;
      }

      id = R.id.dataType;
      TextView dataType = ViewBindings.findChildViewById(rootView, id);
      if (dataType == null) {
        break missingId;
      }

      // The same R.id.name constant appears in other bindings; the lookup stays within this row's
      // root, so the ids do not clash.
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.primary;
      ImageView primary = ViewBindings.findChildViewById(rootView, id);
      if (primary == null) {
        break missingId;
      }

      id = R.id.unique;
      ImageView unique = ViewBindings.findChildViewById(rootView, id);
      if (unique == null) {
        break missingId;
      }

      // Only reached with all five views found; a root that is not a LinearLayout makes the cast
      // throw.
      return new MysqlColumnRowBinding((LinearLayout) rootView, ai, dataType, name, primary,
          unique);
    }
    // Converts the failing id into its full resource name so the exception identifies the view
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
