/*
 * Binds the database_table_update_column_dialog layout: a MySQLInputField, an InfoRow, a
 * ProgressBar and TextViews for update, set and where, all under a LinearLayout root. inflate
 * creates the view tree and passes it to bind, which resolves the six children by ID in a fixed
 * order and only constructs the binding when every lookup succeeds. Fields are final and set once,
 * so the binding always refers to the tree it was built from.
 */
package com.sollanex.mysqlmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.layout.InfoRow;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.layout.MySQLInputField;

public final class DatabaseTableUpdateColumnDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MySQLInputField afterSet;

  @NonNull
  public final InfoRow infoRow;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView set;

  @NonNull
  public final TextView update;

  @NonNull
  public final TextView where;

  private DatabaseTableUpdateColumnDialogBinding(@NonNull LinearLayout rootView,
      @NonNull MySQLInputField afterSet, @NonNull InfoRow infoRow, @NonNull ProgressBar progress,
      @NonNull TextView set, @NonNull TextView update, @NonNull TextView where) {
    this.rootView = rootView;
    this.afterSet = afterSet;
    this.infoRow = infoRow;
    this.progress = progress;
    this.set = set;
    this.update = update;
    this.where = where;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatabaseTableUpdateColumnDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A detached dialog view: no parent, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseTableUpdateColumnDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.database_table_update_column_dialog, parent, false);
    if (attachToParent) {
      // parent must be non-null here; the inflate call above only used it for layout params.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatabaseTableUpdateColumnDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The custom views afterSet and infoRow are fetched like the plain ones; a view of the wrong
      // class under either ID fails with ClassCastException at the assignment.
      id = R.id.afterSet;
      MySQLInputField afterSet = ViewBindings.findChildViewById(rootView, id);
      if (afterSet == null) {
        break missingId;
      }

      id = R.id.infoRow;
      InfoRow infoRow = ViewBindings.findChildViewById(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.set;
      TextView set = ViewBindings.findChildViewById(rootView, id);
      if (set == null) {
        break missingId;
      }

      id = R.id.update;
      TextView update = ViewBindings.findChildViewById(rootView, id);
      if (update == null) {
        break missingId;
      }

      // where is the last required child; for a layout lacking only where, id is R.id.where when
      // the block is left.
      id = R.id.where;
      TextView where = ViewBindings.findChildViewById(rootView, id);
      if (where == null) {
        break missingId;
      }

      // Casting fails if the root passed to bind is not a LinearLayout.
      return new DatabaseTableUpdateColumnDialogBinding((LinearLayout) rootView, afterSet, infoRow,
          progress, set, update, where);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
