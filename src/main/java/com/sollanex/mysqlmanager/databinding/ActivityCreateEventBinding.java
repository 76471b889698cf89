/*
 * Gives an event-creation screen typed, final references to the eighteen views of the
 * activity_create_event layout, including the name, comment, definer and statement fields, the
 * date pickers, the interval, status and type spinners, and the one-time and recurring containers.
 * Callers get an instance from an inflate overload or by passing an existing view tree to bind.
 * bind either returns a fully wired object or throws, so no field is ever left null. Each instance
 * stays tied to the one tree it was built from, because the fields are set only in the private
 * constructor.
 */
package com.sollanex.mysqlmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.layout.SwitchRow;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.layout.DatePickerTextView;
import com.sollanex.mysqlmanager.layout.DefinerEditText;
import com.sollanex.mysqlmanager.layout.ProgressScreen;
import com.sollanex.mysqlmanager.layout.SQLStatementBlock;
import com.sollanex.mysqlmanager.widget.MySQLEventIntervalSpinner;
import com.sollanex.mysqlmanager.widget.MySQLEventStatusSpinner;
import com.sollanex.mysqlmanager.widget.MySQLEventTypeSpinner;

/**
 * Every public field is final and marked NonNull. Code holding an instance can use any view
 * without a null check, and that guarantee rests on bind rejecting partial layouts.
 */
public final class ActivityCreateEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DatePickerTextView begin;

  @NonNull
  public final EditText comment;

  @NonNull
  public final Button create;

  @NonNull
  public final DefinerEditText definer;

  @NonNull
  public final SQLStatementBlock definition;

  @NonNull
  public final DatePickerTextView end;

  @NonNull
  public final DatePickerTextView executeAt;

  @NonNull
  public final MySQLEventIntervalSpinner interval;

  @NonNull
  public final EditText intervalValue;

  @NonNull
  public final EditText name;

  @NonNull
  public final LinearLayout oneTimeBlock;

  @NonNull
  public final SwitchRow preserveOnCompletion;

  @NonNull
  public final ProgressScreen progressScreen;

  @NonNull
  public final LinearLayout recurringBlock;

  @NonNull
  public final MySQLEventStatusSpinner status;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final MySQLEventTypeSpinner type;

  /**
   * Private, so bind is the only path to an instance, and bind calls it only after all seventeen
   * child lookups have succeeded.
   */
  private ActivityCreateEventBinding(@NonNull LinearLayout rootView,
      @NonNull DatePickerTextView begin, @NonNull EditText comment, @NonNull Button create,
      @NonNull DefinerEditText definer, @NonNull SQLStatementBlock definition,
      @NonNull DatePickerTextView end, @NonNull DatePickerTextView executeAt,
      @NonNull MySQLEventIntervalSpinner interval, @NonNull EditText intervalValue,
      @NonNull EditText name, @NonNull LinearLayout oneTimeBlock,
      @NonNull SwitchRow preserveOnCompletion, @NonNull ProgressScreen progressScreen,
      @NonNull LinearLayout recurringBlock, @NonNull MySQLEventStatusSpinner status,
      @NonNull Toolbar toolbar, @NonNull MySQLEventTypeSpinner type) {
    this.rootView = rootView;
    this.begin = begin;
    this.comment = comment;
    this.create = create;
    this.definer = definer;
    this.definition = definition;
    this.end = end;
    this.executeAt = executeAt;
    this.interval = interval;
    this.intervalValue = intervalValue;
    this.name = name;
    this.oneTimeBlock = oneTimeBlock;
    this.preserveOnCompletion = preserveOnCompletion;
    this.progressScreen = progressScreen;
    this.recurringBlock = recurringBlock;
    this.status = status;
    this.toolbar = toolbar;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns LinearLayout rather than View, narrowing the ViewBinding return type, so callers can
    // use the root as a LinearLayout without a cast.
    return rootView;
  }

  @NonNull
  public static ActivityCreateEventBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root gets no layout params from a container. The
    // caller must place getRoot() in the activity, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps root pointing at the layout's own root. If attach
    // were true, the inflater would return the parent instead, and bind would search the wrong
    // tree.
    View root = inflater.inflate(R.layout.activity_create_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateEventBinding bind(@NonNull View rootView) {
    int id;
    // Falling out of this labeled block is the only way to reach the throw below, and the only way
    // out early is a break after a failed lookup.
    missingId: {
      // Lookups run in a fixed order, so when several views are missing, only the first in this
      // sequence is reported.
      id = R.id.begin;
      DatePickerTextView begin = ViewBindings.findChildViewById(rootView, id);
      if (begin == null) {
        break missingId;
      }

      id = R.id.comment;
      EditText comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.create;
      Button create = ViewBindings.findChildViewById(rootView, id);
      if (create == null) {
        break missingId;
      }

      id = R.id.definer;
      DefinerEditText definer = ViewBindings.findChildViewById(rootView, id);
      if (definer == null) {
        break missingId;
      }

      id = R.id.definition;
      SQLStatementBlock definition = ViewBindings.findChildViewById(rootView, id);
      if (definition == null) {
        break missingId;
      }

      id = R.id.end;
      DatePickerTextView end = ViewBindings.findChildViewById(rootView, id);
      if (end == null) {
        break missingId;
      }

      id = R.id.executeAt;
      DatePickerTextView executeAt = ViewBindings.findChildViewById(rootView, id);
      if (executeAt == null) {
        break missingId;
      }

      id = R.id.interval;
      MySQLEventIntervalSpinner interval = ViewBindings.findChildViewById(rootView, id);
      if (interval == null) {
        break missingId;
      }

      id = R.id.intervalValue;
      EditText intervalValue = ViewBindings.findChildViewById(rootView, id);
      if (intervalValue == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The one-time and recurring containers are plain LinearLayouts. They are still required,
      // just like the input views, and a layout without either one fails here.
      id = R.id.oneTimeBlock;
      LinearLayout oneTimeBlock = ViewBindings.findChildViewById(rootView, id);
      if (oneTimeBlock == null) {
        break missingId;
      }

      id = R.id.preserveOnCompletion;
      SwitchRow preserveOnCompletion = ViewBindings.findChildViewById(rootView, id);
      if (preserveOnCompletion == null) {
        break missingId;
      }

      id = R.id.progressScreen;
      ProgressScreen progressScreen = ViewBindings.findChildViewById(rootView, id);
      if (progressScreen == null) {
        break missingId;
      }

      id = R.id.recurringBlock;
      LinearLayout recurringBlock = ViewBindings.findChildViewById(rootView, id);
      if (recurringBlock == null) {
        break missingId;
      }

      id = R.id.status;
      MySQLEventStatusSpinner status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.type;
      MySQLEventTypeSpinner type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // Several arguments share a type: begin, end and executeAt are all DatePickerTextView, and
      // comment, intervalValue and name are all EditText. Swapping two of them would still compile
      // but wire the wrong views, so the order must match the constructor's parameter list.
      return new ActivityCreateEventBinding((LinearLayout) rootView, begin, comment, create,
          definer, definition, end, executeAt, interval, intervalValue, name, oneTimeBlock,
          preserveOnCompletion, progressScreen, recurringBlock, status, toolbar, type);
    }
    // A missing view surfaces as NullPointerException carrying the resource name, which makes a
    // mismatch between layout and binding fail at bind time instead of later at first use.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
