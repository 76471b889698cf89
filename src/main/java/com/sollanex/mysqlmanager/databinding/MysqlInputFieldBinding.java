/*
 * Binds the mysql_input_field layout to ten typed fields: an action button, text views for ai,
 * column name, column type and error, image views for clear, edit, primary and unique, and a
 * MySQLEditText input. inflate creates the layout and passes its root to bind. bind looks up each
 * view by id in name order. It returns a binding only when all ten are found; otherwise it throws
 * a NullPointerException naming the first missing id, so every public field is non-null.
 */
package com.sollanex.mysqlmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.layout.MySQLEditText;

/**
 * View binding for R.layout.mysql_input_field, the content of MySQLInputField.
 */
public final class MysqlInputFieldBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button action;

  @NonNull
  public final TextView ai;

  @NonNull
  public final ImageView clear;

  @NonNull
  public final TextView columnName;

  @NonNull
  public final TextView columnType;

  @NonNull
  public final ImageView edit;

  @NonNull
  public final TextView error;

  /**
   * The concrete MySQLEditText type, so callers can reach its own methods without casting.
   */
  @NonNull
  public final MySQLEditText input;

  @NonNull
  public final ImageView primary;

  @NonNull
  public final ImageView unique;

  private MysqlInputFieldBinding(@NonNull LinearLayout rootView, @NonNull Button action,
      @NonNull TextView ai, @NonNull ImageView clear, @NonNull TextView columnName,
      @NonNull TextView columnType, @NonNull ImageView edit, @NonNull TextView error,
      @NonNull MySQLEditText input, @NonNull ImageView primary, @NonNull ImageView unique) {
    this.rootView = rootView;
    this.action = action;
    this.ai = ai;
    this.clear = clear;
    this.columnName = columnName;
    this.columnType = columnType;
    this.edit = edit;
    this.error = error;
    this.input = input;
    this.primary = primary;
    this.unique = unique;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MysqlInputFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params on the root and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MysqlInputFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the layout root (not the parent) is bound below.
    View root = inflater.inflate(R.layout.mysql_input_field, parent, false);
    // A null parent with attachToParent true fails on addView. The root is added after inflation,
    // so bind still receives the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MysqlInputFieldBinding bind(@NonNull View rootView) {
    // The first view not found leaves its id in id and breaks out to the exception below.
    int id;
    missingId: {
      // Ten lookups run in id-name order from action to unique. If action is present but ai and
      // clear are both missing, the exception names ai.
      id = R.id.action;
      Button action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.ai;
      TextView ai = ViewBindings.findChildViewById(rootView, id);
      if (ai == null) {
        break missingId;
      }

      id = R.id.clear;
      ImageView clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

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

      id = R.id.edit;
      ImageView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      // findChildViewById casts to the assigned type, so a view with this id that is not a
      // MySQLEditText throws ClassCastException instead of giving null.
      id = R.id.input;
      MySQLEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.primary;
      ImageView primary = ViewBindings.findChildViewById(rootView, id);
      if (primary == null) {
        break missingId;
      }

      id = R.id.unique;
      ImageView unique = ViewBindings.findChildViewById(rootView, id);
      if (unique == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The root has to be a LinearLayout for the
      // cast.
      return new MysqlInputFieldBinding((LinearLayout) rootView, action, ai, clear, columnName,
          columnType, edit, error, input, primary, unique);
    }
    // e.g. a missing primary icon gives "Missing required view with ID:
    // com.sollanex.mysqlmanager:id/primary".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
