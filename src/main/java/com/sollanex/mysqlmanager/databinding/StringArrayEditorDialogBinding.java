/*
 * Binds the views of the string_array_editor_dialog layout into typed fields: an add Button, an
 * EditText input, a FlowLayout, a NoContentListView and a ScrollView under a LinearLayout root.
 * The two inflate overloads create the view tree and hand it to bind, and bind may also be called
 * on a tree inflated elsewhere. bind resolves all five children in a fixed order and throws on the
 * first missing one, so every field of a returned binding is non-null.
 */
package com.sollanex.mysqlmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.layout.FlowLayout;
import com.sollanex.layout.NoContentListView;
import com.sollanex.mysqlmanager.R;

public final class StringArrayEditorDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button add;

  @NonNull
  public final FlowLayout cont;

  @NonNull
  public final EditText input;

  @NonNull
  public final NoContentListView noValues;

  @NonNull
  public final ScrollView scrollView;

  private StringArrayEditorDialogBinding(@NonNull LinearLayout rootView, @NonNull Button add,
      @NonNull FlowLayout cont, @NonNull EditText input, @NonNull NoContentListView noValues,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.add = add;
    this.cont = cont;
    this.input = input;
    this.noValues = noValues;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StringArrayEditorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container until it is
    // added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StringArrayEditorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.string_array_editor_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StringArrayEditorDialogBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in the order add, cont, input, noValues, scrollView. If both input and
    // scrollView were missing, the message would name only input, since the block stops at the
    // first null.
    missingId: {
      id = R.id.add;
      Button add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.cont;
      FlowLayout cont = ViewBindings.findChildViewById(rootView, id);
      if (cont == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.noValues;
      NoContentListView noValues = ViewBindings.findChildViewById(rootView, id);
      if (noValues == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new StringArrayEditorDialogBinding((LinearLayout) rootView, add, cont, input,
          noValues, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
