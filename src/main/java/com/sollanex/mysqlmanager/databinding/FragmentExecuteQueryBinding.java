/*
 * Binds the views of the fragment_execute_query layout to typed fields. inflate builds the view
 * tree from the layout resource and hands its root to bind. bind looks up, by id, the execute
 * Button, the keywordSuggestions HorizontalScrollView, the keywordSuggestionsCont LinearLayout and
 * the SQLStatementBlock, and wraps them with the root FrameLayout. The holder only keeps
 * references to views and has no other state; each public field is set once, in the private
 * constructor.
 */
package com.sollanex.mysqlmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.layout.SQLStatementBlock;

public final class FragmentExecuteQueryBinding implements ViewBinding {
  /**
   * Root of the inflated layout; it stays private and is reached through getRoot, which
   * ViewBinding requires.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button execute;

  @NonNull
  public final HorizontalScrollView keywordSuggestions;

  @NonNull
  public final LinearLayout keywordSuggestionsCont;

  @NonNull
  public final SQLStatementBlock sqlStatementBlock;

  private FragmentExecuteQueryBinding(@NonNull FrameLayout rootView, @NonNull Button execute,
      @NonNull HorizontalScrollView keywordSuggestions,
      @NonNull LinearLayout keywordSuggestionsCont,
      @NonNull SQLStatementBlock sqlStatementBlock) {
    this.rootView = rootView;
    this.execute = execute;
    this.keywordSuggestions = keywordSuggestions;
    this.keywordSuggestionsCont = keywordSuggestionsCont;
    this.sqlStatementBlock = sqlStatementBlock;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExecuteQueryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-generated layout params and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExecuteQueryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attachToRoot false lets the inflater build layout params suited to parent
    // without adding the view. Adding happens below only when asked, so attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_execute_query, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExecuteQueryBinding bind(@NonNull View rootView) {
    // Leaves missingId holding the id of the first view that is not found.
    int id;
    // Lookups run in this order and stop at the first missing view, so later ids are not checked.
    missingId: {
      id = R.id.execute;
      Button execute = ViewBindings.findChildViewById(rootView, id);
      if (execute == null) {
        break missingId;
      }

      id = R.id.keywordSuggestions;
      HorizontalScrollView keywordSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (keywordSuggestions == null) {
        break missingId;
      }

      id = R.id.keywordSuggestionsCont;
      LinearLayout keywordSuggestionsCont = ViewBindings.findChildViewById(rootView, id);
      if (keywordSuggestionsCont == null) {
        break missingId;
      }

      id = R.id.sqlStatementBlock;
      SQLStatementBlock sqlStatementBlock = ViewBindings.findChildViewById(rootView, id);
      if (sqlStatementBlock == null) {
        break missingId;
      }

      // The cast holds only if the layout's root is a FrameLayout; any other root type raises
      // ClassCastException.
      return new FragmentExecuteQueryBinding((FrameLayout) rootView, execute, keywordSuggestions,
          keywordSuggestionsCont, sqlStatementBlock);
    }
    // getResourceName turns the numeric id into a full name of the form package:id/entry. A
    // missing sqlStatementBlock is therefore reported by its entry name rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
