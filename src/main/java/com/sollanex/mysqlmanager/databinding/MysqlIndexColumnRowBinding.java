/*
 * Binds the mysql_index_column_row layout, a LinearLayout row holding a Spinner with id column, an
 * ImageView with id remove and an EditText with id size. inflate builds the row, and bind collects
 * the three views. bind throws a NullPointerException naming the first id it cannot find.
 */
package com.sollanex.mysqlmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.mysqlmanager.R;

public final class MysqlIndexColumnRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner column;

  @NonNull
  public final ImageView remove;

  @NonNull
  public final EditText size;

  private MysqlIndexColumnRowBinding(@NonNull LinearLayout rootView, @NonNull Spinner column,
      @NonNull ImageView remove, @NonNull EditText size) {
    this.rootView = rootView;
    this.column = column;
    this.remove = remove;
    this.size = size;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MysqlIndexColumnRowBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row is returned detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MysqlIndexColumnRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. The addView below does so only when attachToParent is true, and
    // then parent must be non-null.
    View root = inflater.inflate(R.layout.mysql_index_column_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MysqlIndexColumnRowBinding bind(@NonNull View rootView) {
    // Leaves missingId holding the id of the first view that is not found.
    int id;
    // Checks column, remove and size in turn. Example: if only size is absent, the first two pass
    // and id is left as R.id.size.
    missingId: {
      id = R.id.column;
      Spinner column = ViewBindings.findChildViewById(rootView, id);
      if (column == null) {
        break missingId;
      }

      id = R.id.remove;
      ImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.size;
      EditText size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      // Reached when all three views exist; a non-LinearLayout root makes this cast throw
      // ClassCastException.
      return new MysqlIndexColumnRowBinding((LinearLayout) rootView, column, remove, size);
    }
    // Maps the missing id to its package:id/entry name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
