/*
 * Binds the create_table_options layout, exposing a collation picker, a comment EditText and an
 * engine spinner under a LinearLayout root. inflate builds the tree and delegates to bind, which
 * fetches the three children by ID and fails with a NullPointerException naming the first absent
 * one.
 */
package com.sollanex.mysqlmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.layout.MySQLCollationPicker;
import com.sollanex.mysqlmanager.widget.MySQLEngineSpinner;

public final class CreateTableOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MySQLCollationPicker collation;

  @NonNull
  public final EditText comment;

  @NonNull
  public final MySQLEngineSpinner engine;

  private CreateTableOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull MySQLCollationPicker collation, @NonNull EditText comment,
      @NonNull MySQLEngineSpinner engine) {
    this.rootView = rootView;
    this.collation = collation;
    this.comment = comment;
    this.engine = engine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateTableOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating detached: no parent and no attachment, leaving placement to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateTableOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so the inflater never attaches; attaching is done once, by
    // addView, and only when requested.
    View root = inflater.inflate(R.layout.create_table_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateTableOptionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.collation;
      // ViewBindings.findChildViewById searches the root's children and their descendants and
      // returns null instead of throwing, which is what lets each lookup break to the shared error
      // path.
      MySQLCollationPicker collation = ViewBindings.findChildViewById(rootView, id);
      if (collation == null) {
        break missingId;
      }

      id = R.id.comment;
      EditText comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.engine;
      MySQLEngineSpinner engine = ViewBindings.findChildViewById(rootView, id);
      if (engine == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; a different root type fails this cast.
      return new CreateTableOptionsBinding((LinearLayout) rootView, collation, comment, engine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
