/*
 * Binds the mysql_parameter_create_dialog layout to typed fields. They are two spinners (attribute
 * and characterSet), two InputBlock containers, a MySQLDataTypePickerRow, a
 * MySQLParameterModeSpinner and a name EditText. inflate builds the layout and delegates to bind,
 * which finds each view by id in name order. bind returns a binding only when all seven exist;
 * otherwise it throws a NullPointerException naming the first missing id.
 */
package com.sollanex.mysqlmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.layout.InputBlock;
import com.sollanex.mysqlmanager.layout.MySQLDataTypePickerRow;
import com.sollanex.mysqlmanager.widget.MySQLParameterModeSpinner;

/**
 * View binding for R.layout.mysql_parameter_create_dialog, the content of
 * MySQLParameterCreateDialog.
 */
public final class MysqlParameterCreateDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout, the type the root is cast to in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner attribute;

  @NonNull
  public final Spinner characterSet;

  /**
   * The characterSet spinner and this block are bound as separate fields, so each can be reached
   * on its own.
   */
  @NonNull
  public final InputBlock characterSetBlock;

  @NonNull
  public final MySQLDataTypePickerRow dataTypeRow;

  @NonNull
  public final MySQLParameterModeSpinner mode;

  @NonNull
  public final InputBlock modeBlock;

  @NonNull
  public final EditText name;

  private MysqlParameterCreateDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner attribute, @NonNull Spinner characterSet,
      @NonNull InputBlock characterSetBlock, @NonNull MySQLDataTypePickerRow dataTypeRow,
      @NonNull MySQLParameterModeSpinner mode, @NonNull InputBlock modeBlock,
      @NonNull EditText name) {
    this.rootView = rootView;
    this.attribute = attribute;
    this.characterSet = characterSet;
    this.characterSetBlock = characterSetBlock;
    this.dataTypeRow = dataTypeRow;
    this.mode = mode;
    this.modeBlock = modeBlock;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MysqlParameterCreateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so no layout params come from a parent and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MysqlParameterCreateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the layout root (not the parent) is bound below.
    View root = inflater.inflate(R.layout.mysql_parameter_create_dialog, parent, false);
    // attachToParent true requires a parent. Adding after inflation keeps the layout root as the
    // bound view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MysqlParameterCreateDialogBinding bind(@NonNull View rootView) {
    // The first view not found leaves its id in id and breaks out to the exception below.
    int id;
    missingId: {
      // Lookups follow id-name order, so a layout missing characterSet and mode reports
      // characterSet.
      id = R.id.attribute;
      Spinner attribute = ViewBindings.findChildViewById(rootView, id);
      if (attribute == null) {
        break missingId;
      }

      id = R.id.characterSet;
      Spinner characterSet = ViewBindings.findChildViewById(rootView, id);
      if (characterSet == null) {
        break missingId;
      }

      id = R.id.characterSetBlock;
      InputBlock characterSetBlock = ViewBindings.findChildViewById(rootView, id);
      if (characterSetBlock == null) {
        break missingId;
      }

      id = R.id.dataTypeRow;
      MySQLDataTypePickerRow dataTypeRow = ViewBindings.findChildViewById(rootView, id);
      if (dataTypeRow == null) {
        break missingId;
      }

      id = R.id.mode;
      // A view with this id of another class fails the cast inside findChildViewById with
      // ClassCastException, not with the missing-id exception.
      MySQLParameterModeSpinner mode = ViewBindings.findChildViewById(rootView, id);
      if (mode == null) {
        break missingId;
      }

      id = R.id.modeBlock;
      InputBlock modeBlock = ViewBindings.findChildViewById(rootView, id);
      if (modeBlock == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Built only after all seven views were found. A root other than LinearLayout throws on the
      // cast.
      return new MysqlParameterCreateDialogBinding((LinearLayout) rootView, attribute, characterSet,
          characterSetBlock, dataTypeRow, mode, modeBlock, name);
    }
    // The full resource name appears in the message, e.g.
    // "com.sollanex.mysqlmanager:id/modeBlock".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
