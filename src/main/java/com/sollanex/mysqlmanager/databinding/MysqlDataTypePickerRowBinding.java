/*
 * Binds the mysql_data_type_picker_row layout. Its LinearLayout root contains the dtpr_dataType
 * TextView, the dtpr_dataTypeRow and dtpr_definitionRow LinearLayouts, the dtpr_definition
 * EditText and the dtpr_editValues Button. bind looks these up by their underscore ids and exposes
 * them under field names without underscores. inflate builds the tree first and then calls bind,
 * which throws if any of the five views is missing.
 */
package com.sollanex.mysqlmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.mysqlmanager.R;

public final class MysqlDataTypePickerRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dtprDataType;

  /**
   * A LinearLayout found by id among the root's descendants; it is a different reference from the
   * private root.
   */
  @NonNull
  public final LinearLayout dtprDataTypeRow;

  @NonNull
  public final EditText dtprDefinition;

  /**
   * Like dtprDataTypeRow, a LinearLayout held separately from the root and from the controls found
   * alongside it.
   */
  @NonNull
  public final LinearLayout dtprDefinitionRow;

  @NonNull
  public final Button dtprEditValues;

  private MysqlDataTypePickerRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dtprDataType, @NonNull LinearLayout dtprDataTypeRow,
      @NonNull EditText dtprDefinition, @NonNull LinearLayout dtprDefinitionRow,
      @NonNull Button dtprEditValues) {
    this.rootView = rootView;
    this.dtprDataType = dtprDataType;
    this.dtprDataTypeRow = dtprDataTypeRow;
    this.dtprDefinition = dtprDefinition;
    this.dtprDefinitionRow = dtprDefinitionRow;
    this.dtprEditValues = dtprEditValues;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MysqlDataTypePickerRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach; the caller places the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MysqlDataTypePickerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent for layout params only. The root is added to parent on the next line when
    // attachToParent is true, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.mysql_data_type_picker_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MysqlDataTypePickerRowBinding bind(@NonNull View rootView) {
    // Leaves missingId holding the id of the first view that is not found.
    int id;
    // Five lookups in this order; the first that returns null breaks out with id naming it.
    missingId: {
      // The resource id keeps its underscore (dtpr_dataType) while the field does not
      // (dtprDataType). Changing the id in the layout changes the R.id constant used here.
      id = R.id.dtpr_dataType;
      TextView dtprDataType = ViewBindings.findChildViewById(rootView, id);
      if (dtprDataType == null) {
        break missingId;
      }

      id = R.id.dtpr_dataTypeRow;
      LinearLayout dtprDataTypeRow = ViewBindings.findChildViewById(rootView, id);
      if (dtprDataTypeRow == null) {
        break missingId;
      }

      id = R.id.dtpr_definition;
      EditText dtprDefinition = ViewBindings.findChildViewById(rootView, id);
      if (dtprDefinition == null) {
        break missingId;
      }

      id = R.id.dtpr_definitionRow;
      LinearLayout dtprDefinitionRow = ViewBindings.findChildViewById(rootView, id);
      if (dtprDefinitionRow == null) {
        break missingId;
      }

      id = R.id.dtpr_editValues;
      Button dtprEditValues = ViewBindings.findChildViewById(rootView, id);
      if (dtprEditValues == null) {
        break missingId;
      }

      // Every view was found; the cast requires the layout root to be a LinearLayout.
      return new MysqlDataTypePickerRowBinding((LinearLayout) rootView, dtprDataType,
          dtprDataTypeRow, dtprDefinition, dtprDefinitionRow, dtprEditValues);
    }
    // Example: without dtpr_editValues, id is R.id.dtpr_editValues here and its resource name ends
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
