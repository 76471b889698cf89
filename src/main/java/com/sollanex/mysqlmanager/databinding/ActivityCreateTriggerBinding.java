/*
 * Binds the activity_create_trigger layout to an object that holds the root LinearLayout and nine
 * named child views. These include a SQLStatementBlock, a DefinerEditText and two spinner
 * subclasses. inflate creates the tree and passes it to bind, and bind looks each id up in turn.
 * If all nine are found, bind builds the binding through the private constructor. If one is
 * missing, it throws, naming that id's resource, and no binding is produced.
 */
package com.sollanex.mysqlmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.layout.DefinerEditText;
import com.sollanex.mysqlmanager.layout.ProgressScreen;
import com.sollanex.mysqlmanager.layout.SQLStatementBlock;
import com.sollanex.mysqlmanager.widget.MySQLTriggerEventSpinner;
import com.sollanex.mysqlmanager.widget.MySQLTriggerTimingSpinner;

public final class ActivityCreateTriggerBinding implements ViewBinding {
  /**
   * Assigned from a cast in bind, so the layout's outermost view must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button create;

  @NonNull
  public final DefinerEditText definer;

  @NonNull
  public final SQLStatementBlock definition;

  @NonNull
  public final MySQLTriggerEventSpinner event;

  @NonNull
  public final EditText name;

  @NonNull
  public final ProgressScreen progressScreen;

  @NonNull
  public final Spinner table;

  @NonNull
  public final MySQLTriggerTimingSpinner timing;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores the nine views passed by bind, in parameter order. It performs no checks, because bind
   * passes only views it has found.
   */
  private ActivityCreateTriggerBinding(@NonNull LinearLayout rootView, @NonNull Button create,
      @NonNull DefinerEditText definer, @NonNull SQLStatementBlock definition,
      @NonNull MySQLTriggerEventSpinner event, @NonNull EditText name,
      @NonNull ProgressScreen progressScreen, @NonNull Spinner table,
      @NonNull MySQLTriggerTimingSpinner timing, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.create = create;
    this.definer = definer;
    this.definition = definition;
    this.event = event;
    this.name = name;
    this.progressScreen = progressScreen;
    this.table = table;
    this.timing = timing;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateTriggerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach; the root's layout_
    // attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateTriggerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent without
    // adding it, so this call always returns the layout's root.
    View root = inflater.inflate(R.layout.activity_create_trigger, parent, false);
    if (attachToParent) {
      // Added before bind runs, so a later lookup failure leaves root inside parent. If
      // attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateTriggerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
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
      // The result is typed by this variable. A view with this id that is not a SQLStatementBlock
      // causes a ClassCastException rather than a null.
      SQLStatementBlock definition = ViewBindings.findChildViewById(rootView, id);
      if (definition == null) {
        break missingId;
      }

      id = R.id.event;
      MySQLTriggerEventSpinner event = ViewBindings.findChildViewById(rootView, id);
      if (event == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.progressScreen;
      ProgressScreen progressScreen = ViewBindings.findChildViewById(rootView, id);
      if (progressScreen == null) {
        break missingId;
      }

      id = R.id.table;
      Spinner table = ViewBindings.findChildViewById(rootView, id);
      if (table == null) {
        break missingId;
      }

      id = R.id.timing;
      MySQLTriggerTimingSpinner timing = ViewBindings.findChildViewById(rootView, id);
      if (timing == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all nine lookups have returned non-null views.
      return new ActivityCreateTriggerBinding((LinearLayout) rootView, create, definer, definition,
          event, name, progressScreen, table, timing, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName turns the failed id into its full package:type/entry name for the exception
    // message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
