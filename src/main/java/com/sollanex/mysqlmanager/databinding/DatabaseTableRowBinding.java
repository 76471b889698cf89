/*
 * Binds the database_table_row layout, giving typed access to description, name and size TextViews
 * inside a LinearLayout root. Either inflate overload creates the row and then calls bind, so the
 * same checks apply to freshly inflated rows and to views passed to bind directly.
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

public final class DatabaseTableRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView size;

  private DatabaseTableRowBinding(@NonNull LinearLayout rootView, @NonNull TextView description,
      @NonNull TextView name, @NonNull TextView size) {
    this.rootView = rootView;
    this.description = description;
    this.name = name;
    this.size = size;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatabaseTableRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseTableRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.database_table_row, parent, false);
    if (attachToParent) {
      // Requires a non-null parent; the inflater call above never attaches, so this is the only
      // place the row is added.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatabaseTableRowBinding bind(@NonNull View rootView) {
    int id;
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

      // size is the last lookup; reaching the constructor means description and name were already
      // found.
      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      return new DatabaseTableRowBinding((LinearLayout) rootView, description, name, size);
    }
    // The ID left in id after the break becomes a resource name for the message, so a row missing
    // only size reports size.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
