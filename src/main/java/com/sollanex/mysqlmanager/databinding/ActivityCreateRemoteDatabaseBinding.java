/*
 * Wires the activity_create_remote_database layout into an object whose fields hold each
 * connection input: alias, name, host URL, port, user, password, optional SSH host, port, user and
 * password, and UTC offset hours and minutes. It also holds the save and test-connection buttons
 * and the toolbar. The inflate overloads inflate the layout and then hand the root to bind. bind
 * resolves all sixteen children in a fixed order and builds the object only when none is missing,
 * and otherwise throws with the first missing resource name. Fields are final and assigned once,
 * so the object mirrors a single view tree for its whole life.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollanex.layout.PasswordInputRow;
import com.sollanex.layout.SwitchCont;
import com.sollanex.mysqlmanager.R;

/**
 * Only holds view references. Reading text out of these inputs and acting on the buttons is left
 * to the code that owns the instance.
 */
public final class ActivityCreateRemoteDatabaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText alias;

  @NonNull
  public final EditText name;

  @NonNull
  public final PasswordInputRow password;

  @NonNull
  public final EditText port;

  @NonNull
  public final Button save;

  @NonNull
  public final EditText sshHost;

  @NonNull
  public final EditText sshPassword;

  @NonNull
  public final EditText sshPort;

  @NonNull
  public final EditText sshUser;

  @NonNull
  public final Button testConnection;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final EditText url;

  @NonNull
  public final SwitchCont useSSH;

  @NonNull
  public final EditText user;

  @NonNull
  public final EditText utcOffsetHours;

  @NonNull
  public final EditText utcOffsetMinutes;

  /**
   * Eleven parameters are EditText, so the compiler cannot catch a swapped pair such as sshUser
   * and sshPassword. The argument order in bind must track this list exactly.
   */
  private ActivityCreateRemoteDatabaseBinding(@NonNull LinearLayout rootView,
      @NonNull EditText alias, @NonNull EditText name, @NonNull PasswordInputRow password,
      @NonNull EditText port, @NonNull Button save, @NonNull EditText sshHost,
      @NonNull EditText sshPassword, @NonNull EditText sshPort, @NonNull EditText sshUser,
      @NonNull Button testConnection, @NonNull Toolbar toolbar, @NonNull EditText url,
      @NonNull SwitchCont useSSH, @NonNull EditText user, @NonNull EditText utcOffsetHours,
      @NonNull EditText utcOffsetMinutes) {
    this.rootView = rootView;
    this.alias = alias;
    this.name = name;
    this.password = password;
    this.port = port;
    this.save = save;
    this.sshHost = sshHost;
    this.sshPassword = sshPassword;
    this.sshPort = sshPort;
    this.sshUser = sshUser;
    this.testConnection = testConnection;
    this.toolbar = toolbar;
    this.url = url;
    this.useSSH = useSSH;
    this.user = user;
    this.utcOffsetHours = utcOffsetHours;
    this.utcOffsetMinutes = utcOffsetMinutes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The root is returned as the same LinearLayout that bind cast, not as a plain View.
    return rootView;
  }

  @NonNull
  public static ActivityCreateRemoteDatabaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attaching off. The result is detached until the caller adds
    // getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateRemoteDatabaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so root is the layout's own root view. The optional addView
    // that follows is what honours attachToParent, and it requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_create_remote_database, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateRemoteDatabaseBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup. When a check fails, the break exits with id still
    // equal to that view's ID, which the error message below relies on.
    missingId: {
      id = R.id.alias;
      EditText alias = ViewBindings.findChildViewById(rootView, id);
      if (alias == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.password;
      PasswordInputRow password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.port;
      EditText port = ViewBindings.findChildViewById(rootView, id);
      if (port == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.sshHost;
      EditText sshHost = ViewBindings.findChildViewById(rootView, id);
      if (sshHost == null) {
        break missingId;
      }

      id = R.id.sshPassword;
      EditText sshPassword = ViewBindings.findChildViewById(rootView, id);
      if (sshPassword == null) {
        break missingId;
      }

      id = R.id.sshPort;
      EditText sshPort = ViewBindings.findChildViewById(rootView, id);
      if (sshPort == null) {
        break missingId;
      }

      id = R.id.sshUser;
      EditText sshUser = ViewBindings.findChildViewById(rootView, id);
      if (sshUser == null) {
        break missingId;
      }

      id = R.id.testConnection;
      Button testConnection = ViewBindings.findChildViewById(rootView, id);
      if (testConnection == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.url;
      EditText url = ViewBindings.findChildViewById(rootView, id);
      if (url == null) {
        break missingId;
      }

      // useSSH is a SwitchCont rather than a plain switch. It is required like every other field,
      // even though the SSH inputs above are separate views.
      id = R.id.useSSH;
      SwitchCont useSSH = ViewBindings.findChildViewById(rootView, id);
      if (useSSH == null) {
        break missingId;
      }

      id = R.id.user;
      EditText user = ViewBindings.findChildViewById(rootView, id);
      if (user == null) {
        break missingId;
      }

      // The offset is split across two text fields, hours and minutes, and both must exist in the
      // layout. A layout with only the hours field fails at this step or the next.
      id = R.id.utcOffsetHours;
      EditText utcOffsetHours = ViewBindings.findChildViewById(rootView, id);
      if (utcOffsetHours == null) {
        break missingId;
      }

      id = R.id.utcOffsetMinutes;
      EditText utcOffsetMinutes = ViewBindings.findChildViewById(rootView, id);
      if (utcOffsetMinutes == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed. The cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new ActivityCreateRemoteDatabaseBinding((LinearLayout) rootView, alias, name, password,
          port, save, sshHost, sshPassword, sshPort, sshUser, testConnection, toolbar, url, useSSH,
          user, utcOffsetHours, utcOffsetMinutes);
    }
    // Turns the saved integer ID into its resource name, so the NullPointerException names the
    // absent view, for example one with ID utcOffsetMinutes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
