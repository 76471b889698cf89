/*
 * Turns the activity_create_routine layout into one object that holds the root LinearLayout and 20
 * of its child views as final fields, so an activity can use them through fields instead of
 * repeated id lookups. Either inflate overload builds the view tree and passes it to bind, which
 * resolves every id under that root in a fixed order. A caller that already has the tree can call
 * bind directly. Only bind calls the private constructor, and only after every lookup has found
 * its view, so a returned binding never holds a missing view; otherwise bind throws and names the
 * first id it could not find.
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

import com.sollanex.layout.InfoRow;
import com.sollanex.layout.NoContentLinearLayoutCompat;
import com.sollanex.layout.SwitchRow;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.layout.DefinerEditText;
import com.sollanex.mysqlmanager.layout.InputBlock;
import com.sollanex.mysqlmanager.layout.MySQLDataTypePickerRow;
import com.sollanex.mysqlmanager.layout.ProgressScreen;
import com.sollanex.mysqlmanager.widget.MySQLRoutineTypeSpinner;
import com.sollanex.mysqlmanager.widget.MySQLSecuritySpinner;

public final class ActivityCreateRoutineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addParameter;

  @NonNull
  public final EditText comment;

  @NonNull
  public final Button create;

  @NonNull
  public final Spinner dataAccess;

  @NonNull
  public final MySQLDataTypePickerRow dataTypeRow;

  @NonNull
  public final DefinerEditText definer;

  @NonNull
  public final EditText definition;

  @NonNull
  public final InfoRow irDefinition;

  @NonNull
  public final SwitchRow isDeterministic;

  @NonNull
  public final EditText name;

  @NonNull
  public final NoContentLinearLayoutCompat parameters;

  @NonNull
  public final ProgressScreen progressScreen;

  @NonNull
  public final Spinner returnAttribute;

  @NonNull
  public final InputBlock returnAttributeBlock;

  @NonNull
  public final Spinner returnCharacterSet;

  @NonNull
  public final InputBlock returnCharacterSetBlock;

  @NonNull
  public final LinearLayout returnDataTypeCont;

  @NonNull
  public final MySQLSecuritySpinner security;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final MySQLRoutineTypeSpinner type;

  /**
   * Private, so bind is the only way to build a binding. Several parameters share a type: three
   * EditText, three Spinner, two Button and two InputBlock. If the argument order in bind's call
   * were swapped, the code would still compile but would wire fields to the wrong views.
   */
  private ActivityCreateRoutineBinding(@NonNull LinearLayout rootView, @NonNull Button addParameter,
      @NonNull EditText comment, @NonNull Button create, @NonNull Spinner dataAccess,
      @NonNull MySQLDataTypePickerRow dataTypeRow, @NonNull DefinerEditText definer,
      @NonNull EditText definition, @NonNull InfoRow irDefinition,
      @NonNull SwitchRow isDeterministic, @NonNull EditText name,
      @NonNull NoContentLinearLayoutCompat parameters, @NonNull ProgressScreen progressScreen,
      @NonNull Spinner returnAttribute, @NonNull InputBlock returnAttributeBlock,
      @NonNull Spinner returnCharacterSet, @NonNull InputBlock returnCharacterSetBlock,
      @NonNull LinearLayout returnDataTypeCont, @NonNull MySQLSecuritySpinner security,
      @NonNull Toolbar toolbar, @NonNull MySQLRoutineTypeSpinner type) {
    this.rootView = rootView;
    this.addParameter = addParameter;
    this.comment = comment;
    this.create = create;
    this.dataAccess = dataAccess;
    this.dataTypeRow = dataTypeRow;
    this.definer = definer;
    this.definition = definition;
    this.irDefinition = irDefinition;
    this.isDeterministic = isDeterministic;
    this.name = name;
    this.parameters = parameters;
    this.progressScreen = progressScreen;
    this.returnAttribute = returnAttribute;
    this.returnAttributeBlock = returnAttributeBlock;
    this.returnCharacterSet = returnCharacterSet;
    this.returnCharacterSetBlock = returnCharacterSetBlock;
    this.returnDataTypeCont = returnDataTypeCont;
    this.security = security;
    this.toolbar = toolbar;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateRoutineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateRoutineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // but skips the add. As a result, inflate returns the layout's own root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_create_routine, parent, false);
    if (attachToParent) {
      // The add happens before bind, so if a lookup in bind fails, root has already been placed in
      // parent when the exception is thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateRoutineBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      id = R.id.addParameter;
      // findChildViewById searches the descendants of rootView and returns null when no view has
      // the id. Its generic result takes the type of the variable it is assigned to.
      Button addParameter = ViewBindings.findChildViewById(rootView, id);
      if (addParameter == null) {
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

      id = R.id.dataAccess;
      Spinner dataAccess = ViewBindings.findChildViewById(rootView, id);
      if (dataAccess == null) {
        break missingId;
      }

      id = R.id.dataTypeRow;
      MySQLDataTypePickerRow dataTypeRow = ViewBindings.findChildViewById(rootView, id);
      if (dataTypeRow == null) {
        break missingId;
      }

      id = R.id.definer;
      DefinerEditText definer = ViewBindings.findChildViewById(rootView, id);
      if (definer == null) {
        break missingId;
      }

      id = R.id.definition;
      EditText definition = ViewBindings.findChildViewById(rootView, id);
      if (definition == null) {
        break missingId;
      }

      id = R.id.irDefinition;
      InfoRow irDefinition = ViewBindings.findChildViewById(rootView, id);
      if (irDefinition == null) {
        break missingId;
      }

      id = R.id.isDeterministic;
      SwitchRow isDeterministic = ViewBindings.findChildViewById(rootView, id);
      if (isDeterministic == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.parameters;
      NoContentLinearLayoutCompat parameters = ViewBindings.findChildViewById(rootView, id);
      if (parameters == null) {
        break missingId;
      }

      id = R.id.progressScreen;
      ProgressScreen progressScreen = ViewBindings.findChildViewById(rootView, id);
      if (progressScreen == null) {
        break missingId;
      }

      id = R.id.returnAttribute;
      Spinner returnAttribute = ViewBindings.findChildViewById(rootView, id);
      if (returnAttribute == null) {
        break missingId;
      }

      id = R.id.returnAttributeBlock;
      InputBlock returnAttributeBlock = ViewBindings.findChildViewById(rootView, id);
      if (returnAttributeBlock == null) {
        break missingId;
      }

      id = R.id.returnCharacterSet;
      Spinner returnCharacterSet = ViewBindings.findChildViewById(rootView, id);
      if (returnCharacterSet == null) {
        break missingId;
      }

      id = R.id.returnCharacterSetBlock;
      InputBlock returnCharacterSetBlock = ViewBindings.findChildViewById(rootView, id);
      if (returnCharacterSetBlock == null) {
        break missingId;
      }

      id = R.id.returnDataTypeCont;
      LinearLayout returnDataTypeCont = ViewBindings.findChildViewById(rootView, id);
      if (returnDataTypeCont == null) {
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

      id = R.id.type;
      MySQLRoutineTypeSpinner type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // Reached only when all 20 lookups have succeeded, so every argument here is non-null.
      return new ActivityCreateRoutineBinding((LinearLayout) rootView, addParameter, comment,
          create, dataAccess, dataTypeRow, definer, definition, irDefinition, isDeterministic,
          name, parameters, progressScreen, returnAttribute, returnAttributeBlock,
          returnCharacterSet, returnCharacterSetBlock, returnDataTypeCont, security, toolbar,
          type);
    }
    // id still holds the value set just before the failed lookup. getResourceName expands it into
    // the package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, means callers never receive a binding with unset
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
