/*
 * Turns the activity_create_view layout into typed references for the create-view screen: a
 * LinearLayout root plus nine child views. Callers either inflate the layout through one of the
 * two inflate methods or hand an already inflated root to bind. Both paths end in bind, which
 * looks up each view once and passes them all to the private constructor. The fields are final, so
 * a binding stays tied to the views of one inflation. A layout missing any expected id makes bind
 * throw instead of returning a partly filled object.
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
import com.sollanex.mysqlmanager.widget.MySQLProcessingAlgorithmSpinner;
import com.sollanex.mysqlmanager.widget.MySQLSecuritySpinner;

/**
 * Holds the id-carrying views of activity_create_view, resolved once in bind.
 */
public final class ActivityCreateViewBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, the single accessor the ViewBinding interface
   * requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MySQLProcessingAlgorithmSpinner algorithm;

  @NonNull
  public final Spinner checkOption;

  @NonNull
  public final Button create;

  @NonNull
  public final DefinerEditText definer;

  @NonNull
  public final SQLStatementBlock definition;

  @NonNull
  public final EditText name;

  @NonNull
  public final ProgressScreen progressScreen;

  @NonNull
  public final MySQLSecuritySpinner security;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so bind is the only way to build an instance, and every argument has already passed
   * its null check there.
   */
  private ActivityCreateViewBinding(@NonNull LinearLayout rootView,
      @NonNull MySQLProcessingAlgorithmSpinner algorithm, @NonNull Spinner checkOption,
      @NonNull Button create, @NonNull DefinerEditText definer,
      @NonNull SQLStatementBlock definition, @NonNull EditText name,
      @NonNull ProgressScreen progressScreen, @NonNull MySQLSecuritySpinner security,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.algorithm = algorithm;
    this.checkOption = checkOption;
    this.create = create;
    this.definer = definer;
    this.definition = definition;
    this.name = name;
    this.progressScreen = progressScreen;
    this.security = security;
    this.toolbar = toolbar;
  }

  /**
   * Narrows the interface's View return type to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attachment; the caller must put getRoot() into a view tree
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from that parent, while adding the view is left to the step below.
    View root = inflater.inflate(R.layout.activity_create_view, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateViewBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this labeled block with id still holding the failed id, so
    // the code after the block knows which view was absent. Checks run algorithm, checkOption,
    // create, definer, definition, name, progressScreen, security, toolbar; if both create and
    // name were missing, the message would name create because its check runs first.
    missingId: {
      id = R.id.algorithm;
      MySQLProcessingAlgorithmSpinner algorithm = ViewBindings.findChildViewById(rootView, id);
      if (algorithm == null) {
        break missingId;
      }

      id = R.id.checkOption;
      Spinner checkOption = ViewBindings.findChildViewById(rootView, id);
      if (checkOption == null) {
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

      id = R.id.security;
      MySQLSecuritySpinner security = ViewBindings.findChildViewById(rootView, id);
      if (security == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here even when all nine children were found.
      return new ActivityCreateViewBinding((LinearLayout) rootView, algorithm, checkOption, create,
          definer, definition, name, progressScreen, security, toolbar);
    }
    // Only reached through a break, so id is the first missing view; getResourceName turns it into
    // the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
