/*
 * Binds the database_table_select_statement_dialog layout: a from TextView and six EditText
 * fields, afterSelect, afterFrom, afterWhere, afterOrderBy, limit and offset, inside a
 * LinearLayout root. inflate builds the tree and bind resolves the seven children by ID, returning
 * a binding only when all of them exist. The binding only hands out the views; reading their text
 * is left to callers.
 */
package com.sollanex.mysqlmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.mysqlmanager.R;

public final class DatabaseTableSelectStatementDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText afterFrom;

  @NonNull
  public final EditText afterOrderBy;

  @NonNull
  public final EditText afterSelect;

  @NonNull
  public final EditText afterWhere;

  /**
   * Declared as TextView, not EditText, unlike the other six children.
   */
  @NonNull
  public final TextView from;

  @NonNull
  public final EditText limit;

  @NonNull
  public final EditText offset;

  private DatabaseTableSelectStatementDialogBinding(@NonNull LinearLayout rootView,
      @NonNull EditText afterFrom, @NonNull EditText afterOrderBy, @NonNull EditText afterSelect,
      @NonNull EditText afterWhere, @NonNull TextView from, @NonNull EditText limit,
      @NonNull EditText offset) {
    this.rootView = rootView;
    this.afterFrom = afterFrom;
    this.afterOrderBy = afterOrderBy;
    this.afterSelect = afterSelect;
    this.afterWhere = afterWhere;
    this.from = from;
    this.limit = limit;
    this.offset = offset;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatabaseTableSelectStatementDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Produces a detached dialog view with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseTableSelectStatementDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflation and attachment stay separate steps; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.database_table_select_statement_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatabaseTableSelectStatementDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow alphabetical ID order, not the order the parts would form a statement; for a
    // layout missing both limit and afterWhere, the exception names afterWhere, since it is
    // checked first.
    missingId: {
      id = R.id.afterFrom;
      EditText afterFrom = ViewBindings.findChildViewById(rootView, id);
      if (afterFrom == null) {
        break missingId;
      }

      id = R.id.afterOrderBy;
      EditText afterOrderBy = ViewBindings.findChildViewById(rootView, id);
      if (afterOrderBy == null) {
        break missingId;
      }

      id = R.id.afterSelect;
      EditText afterSelect = ViewBindings.findChildViewById(rootView, id);
      if (afterSelect == null) {
        break missingId;
      }

      id = R.id.afterWhere;
      EditText afterWhere = ViewBindings.findChildViewById(rootView, id);
      if (afterWhere == null) {
        break missingId;
      }

      id = R.id.from;
      TextView from = ViewBindings.findChildViewById(rootView, id);
      if (from == null) {
        break missingId;
      }

      id = R.id.limit;
      EditText limit = ViewBindings.findChildViewById(rootView, id);
      if (limit == null) {
        break missingId;
      }

      id = R.id.offset;
      EditText offset = ViewBindings.findChildViewById(rootView, id);
      if (offset == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list; swapping two EditText
      // arguments would still compile but bind the wrong fields.
      return new DatabaseTableSelectStatementDialogBinding((LinearLayout) rootView, afterFrom,
          afterOrderBy, afterSelect, afterWhere, from, limit, offset);
    }
    // Names the first missing ID so the failure points at the layout entry that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
