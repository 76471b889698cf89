/*
 * Binds the activity_create_table_index layout. It keeps the root LinearLayout and 14 child views
 * as final fields, including two spinner subclasses, an InputBlock, and several EditText and
 * LinearLayout views. The inflate overloads build the tree and pass it to bind. bind finds each id
 * below the root, one after another. Only when all 14 are present does bind call the private
 * constructor. Otherwise it throws a NullPointerException that carries the resource name of the
 * first id it could not find, so a layout that drops or renames one of these ids fails as soon as
 * it is bound.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.layout.InputBlock;
import com.sollanex.mysqlmanager.layout.ProgressScreen;
import com.sollanex.mysqlmanager.widget.MySQLIndexTypeSpinner;
import com.sollanex.mysqlmanager.widget.MySQLWhichIndexSpinner;

public final class ActivityCreateTableIndexBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addColumn;

  @NonNull
  public final TextView advancedOptions;

  @NonNull
  public final LinearLayout advancedOptionsBlock;

  @NonNull
  public final LinearLayout columns;

  @NonNull
  public final EditText comment;

  @NonNull
  public final Button create;

  @NonNull
  public final EditText keyBlockSize;

  @NonNull
  public final EditText name;

  @NonNull
  public final EditText parser;

  @NonNull
  public final InputBlock parserRow;

  @NonNull
  public final ProgressScreen progressScreen;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final MySQLIndexTypeSpinner type;

  @NonNull
  public final MySQLWhichIndexSpinner whichIndex;

  /**
   * Besides the root, four EditText, two Button and two LinearLayout parameters share types. The
   * argument order in bind must therefore match this list exactly, because a swap would compile
   * and silently bind the wrong view.
   */
  private ActivityCreateTableIndexBinding(@NonNull LinearLayout rootView, @NonNull Button addColumn,
      @NonNull TextView advancedOptions, @NonNull LinearLayout advancedOptionsBlock,
      @NonNull LinearLayout columns, @NonNull EditText comment, @NonNull Button create,
      @NonNull EditText keyBlockSize, @NonNull EditText name, @NonNull EditText parser,
      @NonNull InputBlock parserRow, @NonNull ProgressScreen progressScreen,
      @NonNull Toolbar toolbar, @NonNull MySQLIndexTypeSpinner type,
      @NonNull MySQLWhichIndexSpinner whichIndex) {
    this.rootView = rootView;
    this.addColumn = addColumn;
    this.advancedOptions = advancedOptions;
    this.advancedOptionsBlock = advancedOptionsBlock;
    this.columns = columns;
    this.comment = comment;
    this.create = create;
    this.keyBlockSize = keyBlockSize;
    this.name = name;
    this.parser = parser;
    this.parserRow = parserRow;
    this.progressScreen = progressScreen;
    this.toolbar = toolbar;
    this.type = type;
    this.whichIndex = whichIndex;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateTableIndexBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root's layout_ attributes are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateTableIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's root. parent is used
    // only to create layout params.
    View root = inflater.inflate(R.layout.activity_create_table_index, parent, false);
    if (attachToParent) {
      // The view is added before binding. If bind then throws, the partly usable tree stays inside
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateTableIndexBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      id = R.id.addColumn;
      // findChildViewById looks among rootView's descendants and returns null on a miss. Its
      // generic result is typed by this variable, so a view of another type under the same id
      // throws a ClassCastException.
      Button addColumn = ViewBindings.findChildViewById(rootView, id);
      if (addColumn == null) {
        break missingId;
      }

      id = R.id.advancedOptions;
      TextView advancedOptions = ViewBindings.findChildViewById(rootView, id);
      if (advancedOptions == null) {
        break missingId;
      }

      id = R.id.advancedOptionsBlock;
      LinearLayout advancedOptionsBlock = ViewBindings.findChildViewById(rootView, id);
      if (advancedOptionsBlock == null) {
        break missingId;
      }

      id = R.id.columns;
      LinearLayout columns = ViewBindings.findChildViewById(rootView, id);
      if (columns == null) {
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

      id = R.id.keyBlockSize;
      EditText keyBlockSize = ViewBindings.findChildViewById(rootView, id);
      if (keyBlockSize == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.parser;
      EditText parser = ViewBindings.findChildViewById(rootView, id);
      if (parser == null) {
        break missingId;
      }

      id = R.id.parserRow;
      InputBlock parserRow = ViewBindings.findChildViewById(rootView, id);
      if (parserRow == null) {
        break missingId;
      }

      id = R.id.progressScreen;
      ProgressScreen progressScreen = ViewBindings.findChildViewById(rootView, id);
      if (progressScreen == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.type;
      MySQLIndexTypeSpinner type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      id = R.id.whichIndex;
      MySQLWhichIndexSpinner whichIndex = ViewBindings.findChildViewById(rootView, id);
      if (whichIndex == null) {
        break missingId;
      }

      // Every lookup above succeeded, so all arguments are non-null.
      return new ActivityCreateTableIndexBinding((LinearLayout) rootView, addColumn, advancedOptions,
          advancedOptionsBlock, columns, comment, create, keyBlockSize, name, parser, parserRow,
          progressScreen, toolbar, type, whichIndex);
    }
    // id holds the id of the failed lookup, because each step assigns it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
