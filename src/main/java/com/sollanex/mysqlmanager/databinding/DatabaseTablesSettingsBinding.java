/*
 * Binds the database_tables_settings layout, exposing an ascending Button and a
 * DatabaseTablesOrderBySpinner under a LinearLayout root. inflate creates the view and bind
 * resolves the two children, throwing a NullPointerException that names whichever is missing
 * first.
 */
package com.sollanex.mysqlmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.widget.DatabaseTablesOrderBySpinner;

public final class DatabaseTablesSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button ascending;

  @NonNull
  public final DatabaseTablesOrderBySpinner orderBy;

  private DatabaseTablesSettingsBinding(@NonNull LinearLayout rootView, @NonNull Button ascending,
      @NonNull DatabaseTablesOrderBySpinner orderBy) {
    this.rootView = rootView;
    this.ascending = ascending;
    this.orderBy = orderBy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatabaseTablesSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseTablesSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only informs layout params; addView below attaches the root when asked,
    // and needs a non-null parent then.
    View root = inflater.inflate(R.layout.database_tables_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatabaseTablesSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // ascending is looked up before orderBy, so with both absent the message names ascending.
      id = R.id.ascending;
      Button ascending = ViewBindings.findChildViewById(rootView, id);
      if (ascending == null) {
        break missingId;
      }

      id = R.id.orderBy;
      DatabaseTablesOrderBySpinner orderBy = ViewBindings.findChildViewById(rootView, id);
      if (orderBy == null) {
        break missingId;
      }

      // The two children are stored as found; the binding adds no behaviour around them.
      return new DatabaseTablesSettingsBinding((LinearLayout) rootView, ascending, orderBy);
    }
    // Only reached after a break, with id set to the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
