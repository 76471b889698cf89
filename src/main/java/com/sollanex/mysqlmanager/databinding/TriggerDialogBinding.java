/*
 * Binds the trigger_dialog layout, a LinearLayout holding six TextViews, an EnlargableTextView and
 * an InfoRow, into typed public fields. Both inflate overloads produce the view tree and delegate
 * to bind, and bind can also wrap a tree inflated by other code. It resolves the eight children
 * one by one in a fixed order and throws at the first that is absent, so a binding exists only
 * when the whole layout is present.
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

public final class TriggerDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView created;

  /**
   * Typed as EnlargableTextView rather than a plain TextView, so the layout's definition view must
   * be of that class.
   */
  @NonNull
  public final EnlargableTextView definition;

  @NonNull
  public final TextView event;

  /**
   * Typed as InfoRow and found by the infoRow ID like the other children.
   */
  @NonNull
  public final InfoRow infoRow;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView table;

  @NonNull
  public final TextView timing;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private TriggerDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView created,
      @NonNull EnlargableTextView definition, @NonNull TextView event, @NonNull InfoRow infoRow,
      @NonNull TextView message, @NonNull TextView table, @NonNull TextView timing,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.created = created;
    this.definition = definition;
    this.event = event;
    this.infoRow = infoRow;
    this.message = message;
    this.table = table;
    this.timing = timing;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TriggerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TriggerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.trigger_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TriggerDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run created, definition, event, infoRow, message, table, timing, title. If table and
    // title are both missing, the break at table leaves id as R.id.table, and only that name
    // appears in the exception.
    missingId: {
      id = R.id.created;
      TextView created = ViewBindings.findChildViewById(rootView, id);
      if (created == null) {
        break missingId;
      }

      id = R.id.definition;
      EnlargableTextView definition = ViewBindings.findChildViewById(rootView, id);
      if (definition == null) {
        break missingId;
      }

      id = R.id.event;
      TextView event = ViewBindings.findChildViewById(rootView, id);
      if (event == null) {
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

      id = R.id.table;
      TextView table = ViewBindings.findChildViewById(rootView, id);
      if (table == null) {
        break missingId;
      }

      id = R.id.timing;
      TextView timing = ViewBindings.findChildViewById(rootView, id);
      if (timing == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a LinearLayout, after all
      // child lookups have passed.
      return new TriggerDialogBinding((LinearLayout) rootView, created, definition, event, infoRow,
          message, table, timing, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
