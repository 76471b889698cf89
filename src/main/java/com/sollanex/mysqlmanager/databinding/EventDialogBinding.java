/*
 * Gives EventDialog typed handles to the fourteen id-carrying views of event_dialog. These are
 * text views named title, message, begin, end, interval, executeAt, created, onCompletion, status,
 * type and comment, plus the EnlargableTextView definition, the executeAtBlock container and an
 * InfoRow. Callers either inflate the layout or pass an inflated root to bind. In both cases bind
 * resolves all fourteen views before the constructor runs, so every public field is non-null and
 * final for the life of the binding. A layout without one of these ids makes bind throw a
 * NullPointerException that names it.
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
 * View binding for R.layout.event_dialog, the content of EventDialog.
 */
public final class EventDialogBinding implements ViewBinding {
  /**
   * Reached only through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView begin;

  @NonNull
  public final TextView comment;

  @NonNull
  public final TextView created;

  @NonNull
  public final EnlargableTextView definition;

  @NonNull
  public final TextView end;

  @NonNull
  public final TextView executeAt;

  /**
   * A LinearLayout distinct from the executeAt TextView; the two are bound separately, so the
   * container and the text inside it can be handled on their own.
   */
  @NonNull
  public final LinearLayout executeAtBlock;

  @NonNull
  public final InfoRow infoRow;

  @NonNull
  public final TextView interval;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView onCompletion;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView type;

  /**
   * Only bind calls this, with arguments in field order. Adding a view means extending this
   * parameter list, the fields and the checks in bind together.
   */
  private EventDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView begin,
      @NonNull TextView comment, @NonNull TextView created, @NonNull EnlargableTextView definition,
      @NonNull TextView end, @NonNull TextView executeAt, @NonNull LinearLayout executeAtBlock,
      @NonNull InfoRow infoRow, @NonNull TextView interval, @NonNull TextView message,
      @NonNull TextView onCompletion, @NonNull TextView status, @NonNull TextView title,
      @NonNull TextView type) {
    this.rootView = rootView;
    this.begin = begin;
    this.comment = comment;
    this.created = created;
    this.definition = definition;
    this.end = end;
    this.executeAt = executeAt;
    this.executeAtBlock = executeAtBlock;
    this.infoRow = infoRow;
    this.interval = interval;
    this.message = message;
    this.onCompletion = onCompletion;
    this.status = status;
    this.title = title;
    this.type = type;
  }

  /**
   * Narrows the return type to LinearLayout, the type of the layout root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller places the root, for example as dialog content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the layout root (not the parent) is bound below.
    View root = inflater.inflate(R.layout.event_dialog, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventDialogBinding bind(@NonNull View rootView) {
    // The first view not found leaves its id in id and breaks out to the exception below.
    int id;
    // Fourteen checks run in field order; for example, a layout lacking both interval and type
    // fails on interval, since its check comes earlier.
    missingId: {
      id = R.id.begin;
      TextView begin = ViewBindings.findChildViewById(rootView, id);
      if (begin == null) {
        break missingId;
      }

      id = R.id.comment;
      TextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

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

      id = R.id.end;
      TextView end = ViewBindings.findChildViewById(rootView, id);
      if (end == null) {
        break missingId;
      }

      id = R.id.executeAt;
      TextView executeAt = ViewBindings.findChildViewById(rootView, id);
      if (executeAt == null) {
        break missingId;
      }

      id = R.id.executeAtBlock;
      LinearLayout executeAtBlock = ViewBindings.findChildViewById(rootView, id);
      if (executeAtBlock == null) {
        break missingId;
      }

      id = R.id.infoRow;
      InfoRow infoRow = ViewBindings.findChildViewById(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      id = R.id.interval;
      TextView interval = ViewBindings.findChildViewById(rootView, id);
      if (interval == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.onCompletion;
      TextView onCompletion = ViewBindings.findChildViewById(rootView, id);
      if (onCompletion == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException after all fourteen lookups succeeded.
      return new EventDialogBinding((LinearLayout) rootView, begin, comment, created, definition,
          end, executeAt, executeAtBlock, infoRow, interval, message, onCompletion, status, title,
          type);
    }
    // Only reached after a break; getResourceName turns the numeric id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
