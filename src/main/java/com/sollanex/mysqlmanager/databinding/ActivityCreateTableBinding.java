/*
 * Binds the activity_create_table layout by keeping the root LinearLayout and six of its child
 * views as final fields. Among those views are an ImageView, a ListView and a ValidatedEditText.
 * inflate builds the tree and hands it to bind. bind looks up each id in turn, then either builds
 * the binding through the private constructor or throws with the name of the first missing id.
 */
package com.sollanex.mysqlmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.layout.ValidatedEditText;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.layout.ProgressScreen;

public final class ActivityCreateTableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addColumn;

  @NonNull
  public final Button createTable;

  @NonNull
  public final ListView listView;

  @NonNull
  public final ValidatedEditText name;

  @NonNull
  public final ProgressScreen progressScreen;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores references only and performs no checks; bind is its sole caller and passes only views
   * it has found, in this parameter order.
   */
  private ActivityCreateTableBinding(@NonNull LinearLayout rootView, @NonNull ImageView addColumn,
      @NonNull Button createTable, @NonNull ListView listView, @NonNull ValidatedEditText name,
      @NonNull ProgressScreen progressScreen, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addColumn = addColumn;
    this.createTable = createTable;
    this.listView = listView;
    this.name = name;
    this.progressScreen = progressScreen;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateTableBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but nothing is attached here, so the returned view is root
    // and not parent. If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_create_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateTableBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      id = R.id.addColumn;
      ImageView addColumn = ViewBindings.findChildViewById(rootView, id);
      if (addColumn == null) {
        break missingId;
      }

      id = R.id.createTable;
      Button createTable = ViewBindings.findChildViewById(rootView, id);
      if (createTable == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.name;
      ValidatedEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.progressScreen;
      ProgressScreen progressScreen = ViewBindings.findChildViewById(rootView, id);
      if (progressScreen == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityCreateTableBinding((LinearLayout) rootView, addColumn, createTable,
          listView, name, progressScreen, toolbar);
    }
    // Converts the int id of the failed lookup into its resource name, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
