/*
 * Binds a header cell from database_table_header_cell: TextViews for a column's name and type and
 * a ShapeView for the order-by arrow, under a LinearLayout root. inflate creates the cell and bind
 * resolves its three children by ID, producing a binding only when all three are present.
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
import com.sollanex.views.ShapeView;

public final class DatabaseTableHeaderCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView columnName;

  @NonNull
  public final TextView columnType;

  @NonNull
  public final ShapeView orderByArrow;

  private DatabaseTableHeaderCellBinding(@NonNull LinearLayout rootView,
      @NonNull TextView columnName, @NonNull TextView columnType, @NonNull ShapeView orderByArrow) {
    this.rootView = rootView;
    this.columnName = columnName;
    this.columnType = columnType;
    this.orderByArrow = orderByArrow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatabaseTableHeaderCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached cell; adding it to a header row is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseTableHeaderCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.database_table_header_cell, parent, false);
    if (attachToParent) {
      // The only path that attaches the cell, run after inflation so the inflater itself never
      // adds it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatabaseTableHeaderCellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.columnName;
      TextView columnName = ViewBindings.findChildViewById(rootView, id);
      if (columnName == null) {
        break missingId;
      }

      id = R.id.columnType;
      TextView columnType = ViewBindings.findChildViewById(rootView, id);
      if (columnType == null) {
        break missingId;
      }

      id = R.id.orderByArrow;
      // If the view found under orderByArrow is of another class than ShapeView, this assignment
      // fails at run time with ClassCastException.
      ShapeView orderByArrow = ViewBindings.findChildViewById(rootView, id);
      if (orderByArrow == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new DatabaseTableHeaderCellBinding((LinearLayout) rootView, columnName, columnType,
          orderByArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
