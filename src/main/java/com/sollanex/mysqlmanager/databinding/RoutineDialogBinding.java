/*
 * Binds the routine_dialog layout to typed fields: six text views, an EnlargableTextView
 * definition and an InfoRow. inflate creates the layout and passes its root to bind. bind looks up
 * the eight views by id in name order, from comment to title. A binding is returned only when
 * every view is present; the first missing one ends the lookup with a NullPointerException naming
 * its id, so every public field is non-null.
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

import com.sollanex.layout.EnlargableTextView;
import com.sollanex.layout.InfoRow;
import com.sollanex.mysqlmanager.R;

/**
 * View binding for R.layout.routine_dialog, the content of RoutineDialog.
 */
public final class RoutineDialogBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView comment;

  @NonNull
  public final TextView dateCreated;

  /**
   * The concrete EnlargableTextView type, so its own methods are reachable without a cast.
   */
  @NonNull
  public final EnlargableTextView definition;

  @NonNull
  public final InfoRow infoRow;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView parameters;

  @NonNull
  public final TextView returnDataType;

  @NonNull
  public final TextView title;

  private RoutineDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView comment,
      @NonNull TextView dateCreated, @NonNull EnlargableTextView definition,
      @NonNull InfoRow infoRow, @NonNull TextView message, @NonNull TextView parameters,
      @NonNull TextView returnDataType, @NonNull TextView title) {
    this.rootView = rootView;
    this.comment = comment;
    this.dateCreated = dateCreated;
    this.definition = definition;
    this.infoRow = infoRow;
    this.message = message;
    this.parameters = parameters;
    this.returnDataType = returnDataType;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoutineDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root receives no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoutineDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the layout root (not the parent) is bound below.
    View root = inflater.inflate(R.layout.routine_dialog, parent, false);
    // A null parent here fails on addView. The root is appended after inflation, so bind still
    // works on the inflated layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutineDialogBinding bind(@NonNull View rootView) {
    // The first view not found leaves its id in id and breaks out to the exception below.
    int id;
    missingId: {
      // Checked first of eight, so a layout missing both comment and title reports comment.
      id = R.id.comment;
      TextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.dateCreated;
      TextView dateCreated = ViewBindings.findChildViewById(rootView, id);
      if (dateCreated == null) {
        break missingId;
      }

      id = R.id.definition;
      EnlargableTextView definition = ViewBindings.findChildViewById(rootView, id);
      if (definition == null) {
        break missingId;
      }

      id = R.id.infoRow;
      InfoRow infoRow = ViewBindings.findChildViewById(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.parameters;
      TextView parameters = ViewBindings.findChildViewById(rootView, id);
      if (parameters == null) {
        break missingId;
      }

      id = R.id.returnDataType;
      TextView returnDataType = ViewBindings.findChildViewById(rootView, id);
      if (returnDataType == null) {
        break missingId;
      }

      // Last lookup: reaching the constructor below means all eight views were found.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root has to be a LinearLayout for this cast to succeed.
      return new RoutineDialogBinding((LinearLayout) rootView, comment, dateCreated, definition,
          infoRow, message, parameters, returnDataType, title);
    }
    // e.g. a missing returnDataType view gives "Missing required view with ID:
    // com.sollanex.mysqlmanager:id/returnDataType".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
