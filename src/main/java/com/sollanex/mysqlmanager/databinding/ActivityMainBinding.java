/*
 * Maps activity_main onto typed fields for the main screen, all under a LinearLayout root: an ad
 * banner, a FrameLayout named database, a LinearLayout named databases, the NoContentScrollView
 * databasesScroll, and the toolbar. inflate inflates the layout and hands the root to bind. bind
 * looks up each id once and stops at the first absent one. Only after all five lookups succeed
 * does it construct the binding, so no instance exists with a null field.
 */
package com.sollanex.mysqlmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.layout.NoContentScrollView;
import com.sollanex.mysqlmanager.layout.AdBanner;

import com.sollanex.mysqlmanager.R;

/**
 * Binds activity_main with adBanner, database, databases, databasesScroll and toolbar.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdBanner adBanner;

  @NonNull
  public final FrameLayout database;

  @NonNull
  public final LinearLayout databases;

  @NonNull
  public final NoContentScrollView databasesScroll;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; bind is the only caller and supplies views it has already checked for null.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull AdBanner adBanner,
      @NonNull FrameLayout database, @NonNull LinearLayout databases,
      @NonNull NoContentScrollView databasesScroll, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.adBanner = adBanner;
    this.database = database;
    this.databases = databases;
    this.databasesScroll = databasesScroll;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root as a LinearLayout rather than a plain View, so callers can use it without
   * casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the returned root is not yet part of any view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching happens in the next
    // step.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // A null parent together with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // The order of checks is adBanner, database, databases, databasesScroll, toolbar; if database
    // and toolbar were both missing, the exception would name database.
    missingId: {
      id = R.id.adBanner;
      AdBanner adBanner = ViewBindings.findChildViewById(rootView, id);
      if (adBanner == null) {
        break missingId;
      }

      id = R.id.database;
      FrameLayout database = ViewBindings.findChildViewById(rootView, id);
      if (database == null) {
        break missingId;
      }

      id = R.id.databases;
      LinearLayout databases = ViewBindings.findChildViewById(rootView, id);
      if (databases == null) {
        break missingId;
      }

      id = R.id.databasesScroll;
      NoContentScrollView databasesScroll = ViewBindings.findChildViewById(rootView, id);
      if (databasesScroll == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout; otherwise this cast throws ClassCastException
      // after all lookups have passed.
      return new ActivityMainBinding((LinearLayout) rootView, adBanner, database, databases,
          databasesScroll, toolbar);
    }
    // Reached only by a break, so id is the first id not found; it is turned into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
