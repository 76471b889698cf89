/*
 * Shows a fixed access-restricted alert with a buy button and a cancel button and reports the
 * user's choice through InteractionListener. The constructor stores the listener, and init fills
 * in the title, message, buttons and cancel handling through the super methods. It must use super
 * because this class overrides the public setters (setButton, setTitle, setMessage, setView and
 * setOnCancelListener) with empty bodies, so later calls from outside leave the dialog unchanged.
 */
package com.sollanex.mysqlmanager.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sollanex.mysqlmanager.R;

public class AvailableInPremiumDialog extends AlertDialog {

    /**
     * Both the cancel button and a cancel of the dialog itself end in canceled, so a caller gets
     * the same callback for either path.
     */
    public interface InteractionListener {
        void canceled();

        void buyPremium();
    }

    /**
     * May be null; every callback checks it before calling.
     */
    private InteractionListener interactionListener;

    public AvailableInPremiumDialog(Context context, InteractionListener interactionListener) {
        super(context);
        this.interactionListener = interactionListener;
        init();
    }

    private void init() {
        super.setTitle(getContext().getString(R.string.Access_restricted));
        super.setMessage(getContext().getString(R.string.Available_in_premium_version));
        // The buy button only forwards to the listener; any purchase flow is up to the listener.
        super.setButton(BUTTON_POSITIVE, getContext().getString(R.string.to_Buy), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(interactionListener != null) {
                    interactionListener.buyPremium();
                }
            }
        });
        super.setButton(BUTTON_NEGATIVE, getContext().getString(R.string.Cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(interactionListener != null) {
                    interactionListener.canceled();
                }
            }
        });
        super.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(interactionListener != null) {
                    interactionListener.canceled();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        super.getButton(BUTTON_POSITIVE);
    }

    @Override
    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
    }

    @Override
    public void setButton(int whichButton, CharSequence text, Drawable icon, OnClickListener listener) {
    }

    @Override
    public void setButton(int whichButton, CharSequence text, Message msg) {
    }

    /**
     * Returns null for every button, so outside code cannot reach the dialog's buttons through
     * this method.
     */
    @Override
    public Button getButton(int whichButton) {
        return null;
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    @Override
    public void setTitle(int titleId) {
    }

    @Override
    public void setMessage(CharSequence message) {
    }

    @Override
    public void setView(View view) {
    }

    @Override
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
    }

    @Override
    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener onCancelListener) {
    }
}
