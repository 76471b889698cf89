/*
 * Binds the database_routine_row layout: three TextViews for description, name and type inside a
 * LinearLayout root. The inflate overloads create the row and bind resolves its children, so a
 * binding exists only for a view tree that contains all three IDs.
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

public final class DatabaseRoutineRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView type;

  private DatabaseRoutineRowBinding(@NonNull LinearLayout rootView, @NonNull TextView description,
      @NonNull TextView name, @NonNull TextView type) {
    this.rootView = rootView;
    this.description = description;
    this.name = name;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatabaseRoutineRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): a detached row with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseRoutineRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.database_routine_row, parent, false);
    if (attachToParent) {
      // Kept apart from inflation so the view is added exactly once, and only on request.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatabaseRoutineRowBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives one exit for every failed lookup; leaving it without returning
    // always means id holds the ID that was not found.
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

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      return new DatabaseRoutineRowBinding((LinearLayout) rootView, description, name, type);
    }
    // getResourceName turns the int ID into a readable name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
