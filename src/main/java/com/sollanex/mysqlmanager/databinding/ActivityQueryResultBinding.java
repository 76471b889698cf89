/*
 * Binds activity_query_result for the query-result screen, holding the table view, the toolbar and
 * the noContent view under a LinearLayout root. Unlike the other bindings, it has a single inflate
 * method, and that method never attaches to a parent. bind checks each id and throws, naming the
 * first one it cannot find.
 */
package com.sollanex.mysqlmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.layout.DatabaseTableView;

/**
 * Binds activity_query_result with noContent, table and toolbar. NoContentView is package-private,
 * so noContent is held as a View.
 */
public final class ActivityQueryResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View noContent;

  @NonNull
  public final DatabaseTableView table;

  @NonNull
  public final Toolbar toolbar;

  private ActivityQueryResultBinding(@NonNull LinearLayout rootView, @NonNull View noContent,
      @NonNull DatabaseTableView table, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.noContent = noContent;
    this.table = table;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQueryResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the inflater has nothing to build layout params from, so layout_
    // attributes on the layout root are not applied until the caller adds the root to a parent.
    return bind(inflater.inflate(R.layout.activity_query_result, null, false));
  }

  @NonNull
  public static ActivityQueryResultBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order noContent, table, toolbar decides which id is reported when several are
    // absent; with table and toolbar both missing, table is named.
    missingId: {
      id = R.id.noContent;
      View noContent = ViewBindings.findChildViewById(rootView, id);
      if (noContent == null) {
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

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityQueryResultBinding((LinearLayout) rootView, noContent, table, toolbar);
    }
    // id is the failed lookup, turned into its full resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
