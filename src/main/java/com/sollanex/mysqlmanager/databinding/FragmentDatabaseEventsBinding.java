/*
 * Binds fragment_database_events for the database events fragment, with a FrameLayout root rather
 * than the LinearLayout used by the activity bindings. inflate inflates the layout and delegates
 * to bind. bind finds add, listView and swipeRefreshLayout in that order, throws on the first one
 * missing, and otherwise builds a binding whose three fields are final and non-null.
 */
package com.sollanex.mysqlmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.mysqlmanager.R;

/**
 * View binding for R.layout.fragment_database_events: the event list inside a swipe-to-refresh
 * layout, and the add button.
 */
public final class FragmentDatabaseEventsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton add;

  @NonNull
  public final ListView listView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Private; reached only from bind, once all three views have been found.
   */
  private FragmentDatabaseEventsBinding(@NonNull FrameLayout rootView, @NonNull ImageButton add,
      @NonNull ListView listView, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.add = add;
    this.listView = listView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  /**
   * Returns the FrameLayout itself, so callers keep its concrete type.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDatabaseEventsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached; the caller attaches it, for example by
    // returning it from the fragment's view creation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDatabaseEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the layout root (not the parent) is bound below.
    View root = inflater.inflate(R.layout.fragment_database_events, parent, false);
    // parent is required when attachToParent is true; a null parent makes addView throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDatabaseEventsBinding bind(@NonNull View rootView) {
    // The first view not found leaves its id in id and breaks out to the exception below.
    int id;
    // If both listView and swipeRefreshLayout were missing, the exception would name listView,
    // because add and listView are checked first.
    missingId: {
      id = R.id.add;
      ImageButton add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout, or the cast throws ClassCastException.
      return new FragmentDatabaseEventsBinding((FrameLayout) rootView, add, listView,
          swipeRefreshLayout);
    }
    // id holds the first failed lookup; getResourceName turns it into the name shown in the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
