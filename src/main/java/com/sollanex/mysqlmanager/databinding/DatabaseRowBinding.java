/*
 * Binds the database_row layout, exposing alias, description and name TextViews from a
 * LinearLayout root. The two inflate paths and bind share one rule: the tree must contain all
 * three IDs, or bind throws before any binding exists.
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

public final class DatabaseRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alias;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView name;

  private DatabaseRowBinding(@NonNull LinearLayout rootView, @NonNull TextView alias,
      @NonNull TextView description, @NonNull TextView name) {
    this.rootView = rootView;
    this.alias = alias;
    this.description = description;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatabaseRowBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root pick up layout params from that
    // container without being added to it yet.
    View root = inflater.inflate(R.layout.database_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatabaseRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.alias;
      // alias is checked first; if both alias and name were missing, the message would name alias.
      TextView alias = ViewBindings.findChildViewById(rootView, id);
      if (alias == null) {
        break missingId;
      }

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

      // The binding keeps the given root and children; it holds no other state.
      return new DatabaseRowBinding((LinearLayout) rootView, alias, description, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
