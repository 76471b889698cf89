/*
 * Binds the mysql_index_row layout to typed fields for its column-names, name and type text views.
 * inflate builds the layout and passes its root to bind, which looks up each text view by id in
 * that order. bind returns a binding only when all three are found; otherwise it throws a
 * NullPointerException naming the first missing id.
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

/**
 * View binding for R.layout.mysql_index_row, the content of MySQLIndexRow.
 */
public final class MysqlIndexRowBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout, matching the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView columnNames;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView type;

  private MysqlIndexRowBinding(@NonNull LinearLayout rootView, @NonNull TextView columnNames,
      @NonNull TextView name, @NonNull TextView type) {
    this.rootView = rootView;
    this.columnNames = columnNames;
    this.name = name;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MysqlIndexRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent, so no container layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MysqlIndexRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the layout root (not the parent) is bound below.
    View root = inflater.inflate(R.layout.mysql_index_row, parent, false);
    // attachToParent true needs a non-null parent; the root is added after inflation and still
    // becomes the binding's root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MysqlIndexRowBinding bind(@NonNull View rootView) {
    // The first view not found leaves its id in id and breaks out to the exception below.
    int id;
    missingId: {
      // With columnNames present but name and type both missing, the break happens at name and the
      // exception names name only.
      id = R.id.columnNames;
      TextView columnNames = ViewBindings.findChildViewById(rootView, id);
      if (columnNames == null) {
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

      // The root must be a LinearLayout; another root type throws ClassCastException here.
      return new MysqlIndexRowBinding((LinearLayout) rootView, columnNames, name, type);
    }
    // The message carries the full resource name, e.g. "com.sollanex.mysqlmanager:id/type".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
