/*
 * Holds typed references to the views of the activity_add_column layout: the add button, the
 * column definition form, the position spinner, the progress screen and the toolbar. Both inflate
 * overloads end in bind, which looks up each child by ID and either builds the object through the
 * private constructor or throws naming the first missing ID.
 */
package com.sollanex.mysqlmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.layout.MySQLColumnDefinitionLayout;
import com.sollanex.mysqlmanager.layout.ProgressScreen;
import com.sollanex.mysqlmanager.widget.AddColumnPositionSpinner;

public final class ActivityAddColumnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button add;

  @NonNull
  public final MySQLColumnDefinitionLayout columnDefinition;

  @NonNull
  public final AddColumnPositionSpinner position;

  @NonNull
  public final ProgressScreen progressScreen;

  @NonNull
  public final Toolbar toolbar;

  private ActivityAddColumnBinding(@NonNull LinearLayout rootView, @NonNull Button add,
      @NonNull MySQLColumnDefinitionLayout columnDefinition,
      @NonNull AddColumnPositionSpinner position, @NonNull ProgressScreen progressScreen,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.add = add;
    this.columnDefinition = columnDefinition;
    this.position = position;
    this.progressScreen = progressScreen;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddColumnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddColumnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens through addView below, so an
    // attachToParent of true needs a non-null parent or that call throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_add_column, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddColumnBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so breaking out leaves id on the failing view. For
    // example, if add and columnDefinition are found but position is not, id equals R.id.position
    // when the break runs.
    missingId: {
      id = R.id.add;
      Button add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.columnDefinition;
      MySQLColumnDefinitionLayout columnDefinition = ViewBindings.findChildViewById(rootView, id);
      if (columnDefinition == null) {
        break missingId;
      }

      id = R.id.position;
      AddColumnPositionSpinner position = ViewBindings.findChildViewById(rootView, id);
      if (position == null) {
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

      // The root must itself be a LinearLayout, or this cast throws ClassCastException even after
      // every child was found.
      return new ActivityAddColumnBinding((LinearLayout) rootView, add, columnDefinition, position,
          progressScreen, toolbar);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message names the
    // view the layout lacks rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
