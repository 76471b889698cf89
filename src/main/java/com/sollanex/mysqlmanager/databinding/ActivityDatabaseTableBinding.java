/*
 * Gives the database-table screen typed access to four views of activity_database_table (indices,
 * overlay, table and toolbar) plus its LinearLayout root. Both inflate overloads inflate the
 * layout and delegate to bind. bind resolves every view or throws, and only then builds the
 * binding through the private constructor, so no instance carries a null field.
 */
package com.sollanex.mysqlmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.layout.TitleValueCont;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.layout.DatabaseTableView;
import com.sollanex.mysqlmanager.layout.ProgressOverlay;

/**
 * Binds activity_database_table with indices, overlay, table and toolbar.
 */
public final class ActivityDatabaseTableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleValueCont indices;

  @NonNull
  public final ProgressOverlay overlay;

  @NonNull
  public final DatabaseTableView table;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Reached only from bind, after all four lookups returned non-null views.
   */
  private ActivityDatabaseTableBinding(@NonNull LinearLayout rootView,
      @NonNull TitleValueCont indices, @NonNull ProgressOverlay overlay,
      @NonNull DatabaseTableView table, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.indices = indices;
    this.overlay = overlay;
    this.table = table;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDatabaseTableBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent; the caller must add the root to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDatabaseTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_database_table, parent, false);
    // parent may be null only when attachToParent is false; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDatabaseTableBinding bind(@NonNull View rootView) {
    int id;
    // Checks run indices, overlay, table, toolbar, and the first null stops the chain, so with
    // overlay and toolbar both absent the error names overlay.
    missingId: {
      id = R.id.indices;
      TitleValueCont indices = ViewBindings.findChildViewById(rootView, id);
      if (indices == null) {
        break missingId;
      }

      id = R.id.overlay;
      ProgressOverlay overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.table;
      DatabaseTableView table = ViewBindings.findChildViewById(rootView, id);
      if (table == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout, even though every
      // child lookup succeeded.
      return new ActivityDatabaseTableBinding((LinearLayout) rootView, indices, overlay, table,
          toolbar);
    }
    // id still holds the lookup that failed; getResourceName gives its readable name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
