/*
 * Holds direct references to the views of the create_spatial_geometry layout: a button, four
 * LinearLayout containers and two EditText fields under a LinearLayout root. Both inflate
 * overloads build the view tree and pass it to bind, which resolves each child by ID and builds
 * the binding only if all seven exist.
 */
package com.sollanex.mysqlmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.mysqlmanager.R;

public final class CreateSpatialGeometryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addObject;

  @NonNull
  public final LinearLayout objects;

  @NonNull
  public final LinearLayout objectsCont;

  @NonNull
  public final LinearLayout pointCont;

  @NonNull
  public final LinearLayout typesCont;

  @NonNull
  public final EditText x;

  @NonNull
  public final EditText y;

  private CreateSpatialGeometryBinding(@NonNull LinearLayout rootView, @NonNull Button addObject,
      @NonNull LinearLayout objects, @NonNull LinearLayout objectsCont,
      @NonNull LinearLayout pointCont, @NonNull LinearLayout typesCont, @NonNull EditText x,
      @NonNull EditText y) {
    this.rootView = rootView;
    this.addObject = addObject;
    this.objects = objects;
    this.objectsCont = objectsCont;
    this.pointCont = pointCont;
    this.typesCont = typesCont;
    this.x = x;
    this.y = y;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateSpatialGeometryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and gets no container layout params;
    // the caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateSpatialGeometryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens solely through the addView below,
    // so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.create_spatial_geometry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateSpatialGeometryBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break out of this block leaves it naming the first
    // view not found; with addObject and objects found but objectsCont absent, id holds
    // R.id.objectsCont on the error path.
    missingId: {
      id = R.id.addObject;
      Button addObject = ViewBindings.findChildViewById(rootView, id);
      if (addObject == null) {
        break missingId;
      }

      id = R.id.objects;
      LinearLayout objects = ViewBindings.findChildViewById(rootView, id);
      if (objects == null) {
        break missingId;
      }

      id = R.id.objectsCont;
      LinearLayout objectsCont = ViewBindings.findChildViewById(rootView, id);
      if (objectsCont == null) {
        break missingId;
      }

      id = R.id.pointCont;
      LinearLayout pointCont = ViewBindings.findChildViewById(rootView, id);
      if (pointCont == null) {
        break missingId;
      }

      id = R.id.typesCont;
      LinearLayout typesCont = ViewBindings.findChildViewById(rootView, id);
      if (typesCont == null) {
        break missingId;
      }

      id = R.id.x;
      EditText x = ViewBindings.findChildViewById(rootView, id);
      if (x == null) {
        break missingId;
      }

      id = R.id.y;
      EditText y = ViewBindings.findChildViewById(rootView, id);
      if (y == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast throws ClassCastException if the
      // root handed to bind is not a LinearLayout.
      return new CreateSpatialGeometryBinding((LinearLayout) rootView, addObject, objects,
          objectsCont, pointCont, typesCont, x, y);
    }
    // Resolves the numeric ID to its resource name so the exception message says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
