/*
 * Binds the mysql_column_definition layout, a FrameLayout tree whose views include EditTexts for
 * name, comment, default value and virtuality definition. It also has spinners for attribute,
 * default, index and virtuality, a collation picker, a data type picker row, two SwitchRows, an
 * editValues Button and five TitleValueRows. inflate creates the tree and passes its root to bind,
 * which fetches all eighteen child views by id in one fixed order. bind then either builds the
 * holder or throws, naming the first view it could not find. The holder only keeps references;
 * reading and writing their values is left to callers.
 */
package com.sollanex.mysqlmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.layout.SwitchRow;
import com.sollanex.layout.TitleValueRow;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.layout.MySQLCollationPicker;
import com.sollanex.mysqlmanager.layout.MySQLDataTypePickerRow;
import com.sollanex.mysqlmanager.widget.MySQLAttributeSpinner;
import com.sollanex.mysqlmanager.widget.MySQLColumnDefaultSpinner;
import com.sollanex.mysqlmanager.widget.MySQLVirtualitySpinner;
import com.sollanex.mysqlmanager.widget.MySQLWhichIndexSpinner;

public final class MysqlColumnDefinitionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * SwitchRow and TitleValueRow come from the com.sollanex.layout package, while the pickers and
   * spinners come from this app's layout and widget packages.
   */
  @NonNull
  public final SwitchRow ai;

  @NonNull
  public final MySQLAttributeSpinner attribute;

  /**
   * Looked up under its own id, separately from the attribute spinner. The same holds for
   * collationRow, defaultValueRow, indexRow and virtualityRow, so each row and its control are
   * distinct references.
   */
  @NonNull
  public final TitleValueRow attributeRow;

  @NonNull
  public final MySQLCollationPicker collation;

  @NonNull
  public final TitleValueRow collationRow;

  @NonNull
  public final EditText comment;

  @NonNull
  public final MySQLDataTypePickerRow dataTypeRow;

  /**
   * defaultValue and defaultValueSpinner are both required. bind sets every field, so none is ever
   * null in a holder it returns.
   */
  @NonNull
  public final EditText defaultValue;

  @NonNull
  public final TitleValueRow defaultValueRow;

  @NonNull
  public final MySQLColumnDefaultSpinner defaultValueSpinner;

  /**
   * The only Button in this binding, resolved by the editValues id like the rest.
   */
  @NonNull
  public final Button editValues;

  @NonNull
  public final MySQLWhichIndexSpinner index;

  @NonNull
  public final TitleValueRow indexRow;

  @NonNull
  public final EditText name;

  @NonNull
  public final SwitchRow nullity;

  @NonNull
  public final MySQLVirtualitySpinner virtuality;

  @NonNull
  public final EditText virtualityDefinition;

  @NonNull
  public final TitleValueRow virtualityRow;

  /**
   * Private, so holders come only from bind, which has already checked each argument for null. The
   * parameter order must match the single call in bind.
   */
  private MysqlColumnDefinitionBinding(@NonNull FrameLayout rootView, @NonNull SwitchRow ai,
      @NonNull MySQLAttributeSpinner attribute, @NonNull TitleValueRow attributeRow,
      @NonNull MySQLCollationPicker collation, @NonNull TitleValueRow collationRow,
      @NonNull EditText comment, @NonNull MySQLDataTypePickerRow dataTypeRow,
      @NonNull EditText defaultValue, @NonNull TitleValueRow defaultValueRow,
      @NonNull MySQLColumnDefaultSpinner defaultValueSpinner, @NonNull Button editValues,
      @NonNull MySQLWhichIndexSpinner index, @NonNull TitleValueRow indexRow,
      @NonNull EditText name, @NonNull SwitchRow nullity, @NonNull MySQLVirtualitySpinner virtuality,
      @NonNull EditText virtualityDefinition, @NonNull TitleValueRow virtualityRow) {
    this.rootView = rootView;
    this.ai = ai;
    this.attribute = attribute;
    this.attributeRow = attributeRow;
    this.collation = collation;
    this.collationRow = collationRow;
    this.comment = comment;
    this.dataTypeRow = dataTypeRow;
    this.defaultValue = defaultValue;
    this.defaultValueRow = defaultValueRow;
    this.defaultValueSpinner = defaultValueSpinner;
    this.editValues = editValues;
    this.index = index;
    this.indexRow = indexRow;
    this.name = name;
    this.nullity = nullity;
    this.virtuality = virtuality;
    this.virtualityDefinition = virtualityDefinition;
    this.virtualityRow = virtualityRow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MysqlColumnDefinitionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the caller must add the returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MysqlColumnDefinitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the view is created with parent-derived layout params.
    // It is added on the next line only when attachToParent is true, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.mysql_column_definition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MysqlColumnDefinitionBinding bind(@NonNull View rootView) {
    // Leaves missingId holding the id of the first view that is not found.
    int id;
    // Eighteen lookups in declaration order. Example: if the layout lacks collation, the lookups
    // for ai, attribute and attributeRow succeed, id becomes R.id.collation, and the break skips
    // straight to the throw.
    missingId: {
      id = R.id.ai;
      SwitchRow ai = ViewBindings.findChildViewById(rootView, id);
      if (ai == null) {
        break missingId;
      }

      id = R.id.attribute;
      MySQLAttributeSpinner attribute = ViewBindings.findChildViewById(rootView, id);
      if (attribute == null) {
        break missingId;
      }

      id = R.id.attributeRow;
      TitleValueRow attributeRow = ViewBindings.findChildViewById(rootView, id);
      if (attributeRow == null) {
        break missingId;
      }

      id = R.id.collation;
      MySQLCollationPicker collation = ViewBindings.findChildViewById(rootView, id);
      if (collation == null) {
        break missingId;
      }

      id = R.id.collationRow;
      TitleValueRow collationRow = ViewBindings.findChildViewById(rootView, id);
      if (collationRow == null) {
        break missingId;
      }

      id = R.id.comment;
      EditText comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.dataTypeRow;
      MySQLDataTypePickerRow dataTypeRow = ViewBindings.findChildViewById(rootView, id);
      if (dataTypeRow == null) {
        break missingId;
      }

      id = R.id.defaultValue;
      EditText defaultValue = ViewBindings.findChildViewById(rootView, id);
      if (defaultValue == null) {
        break missingId;
      }

      id = R.id.defaultValueRow;
      TitleValueRow defaultValueRow = ViewBindings.findChildViewById(rootView, id);
      if (defaultValueRow == null) {
        break missingId;
      }

      id = R.id.defaultValueSpinner;
      MySQLColumnDefaultSpinner defaultValueSpinner = ViewBindings.findChildViewById(rootView, id);
      if (defaultValueSpinner == null) {
        break missingId;
      }

      id = R.id.editValues;
      Button editValues = ViewBindings.findChildViewById(rootView, id);
      if (editValues == null) {
        break missingId;
      }

      id = R.id.index;
      MySQLWhichIndexSpinner index = ViewBindings.findChildViewById(rootView, id);
      if (index == null) {
        break missingId;
      }

      id = R.id.indexRow;
      TitleValueRow indexRow = ViewBindings.findChildViewById(rootView, id);
      if (indexRow == null) {
        break missingId;
      }

      // R.id.name is also used by other layouts in this package. The search is limited to
      // rootView's descendants, so only this layout's view is returned.
      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.nullity;
      SwitchRow nullity = ViewBindings.findChildViewById(rootView, id);
      if (nullity == null) {
        break missingId;
      }

      id = R.id.virtuality;
      MySQLVirtualitySpinner virtuality = ViewBindings.findChildViewById(rootView, id);
      if (virtuality == null) {
        break missingId;
      }

      id = R.id.virtualityDefinition;
      EditText virtualityDefinition = ViewBindings.findChildViewById(rootView, id);
      if (virtualityDefinition == null) {
        break missingId;
      }

      id = R.id.virtualityRow;
      TitleValueRow virtualityRow = ViewBindings.findChildViewById(rootView, id);
      if (virtualityRow == null) {
        break missingId;
      }

      // Runs only after every lookup returned a view. The root must be a FrameLayout, or the cast
      // throws ClassCastException.
      return new MysqlColumnDefinitionBinding((FrameLayout) rootView, ai, attribute, attributeRow,
          collation, collationRow, comment, dataTypeRow, defaultValue, defaultValueRow,
          defaultValueSpinner, editValues, index, indexRow, name, nullity, virtuality,
          virtualityDefinition, virtualityRow);
    }
    // Example: a missing virtualityRow yields a message ending in that id's
    // package:id/virtualityRow resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
