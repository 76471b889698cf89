/*
 * Lets the user pick a premium status override from a spinner inside an alert dialog with a title
 * and message. The constructor builds the view in init and then preselects the given status, which
 * needs the spinner to exist first. Tapping Select passes the spinner's current choice to
 * OnPremiumStatusSelectedListener and dismisses; Cancel or a dialog cancel calls
 * selectionCanceled.
 */
package com.sollanex.mysqlmanager.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.sollanex.helper.Functions;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.PremiumStatus;
import com.sollanex.mysqlmanager.widget.PremiumStatusSpinner;

public class PremiumStatusPickerDialog extends AlertDialog {
    /**
     * May be null; every call on it is guarded.
     */
    private OnPremiumStatusSelectedListener onPremiumStatusSelectedListener;
    private PremiumStatusSpinner premiumStatusSpinner;

    public PremiumStatusPickerDialog(@NonNull Context context, PremiumStatus premiumStatus, OnPremiumStatusSelectedListener onPremiumStatusSelectedListener) {
        super(context);
        this.onPremiumStatusSelectedListener = onPremiumStatusSelectedListener;

        init();
        premiumStatusSpinner.setSelectedPremiumStatus(premiumStatus);
    }

    private void init() {
        super.setTitle(getContext().getString(R.string.Premium_status));
        super.setMessage(getContext().getString(R.string.Select_premium_status_override_value));

        premiumStatusSpinner = new PremiumStatusSpinner(getContext());
        premiumStatusSpinner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The spinner gets 22 dp of spacing on the left and right, 10 dp on top and none at the
        // bottom, each converted to pixels for this context.
        super.setView(premiumStatusSpinner, Functions.dpToPx(getContext(), 22), Functions.dpToPx(getContext(), 10), Functions.dpToPx(getContext(), 22), Functions.dpToPx(getContext(), 0));

        // The real click handling is attached in show() so the dialog can stay open
        super.setButton(BUTTON_POSITIVE, getContext().getString(R.string.to_Select), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        super.setButton(BUTTON_NEGATIVE, getContext().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(onPremiumStatusSelectedListener != null) {
                    onPremiumStatusSelectedListener.selectionCanceled();
                }
            }
        });
        super.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(onPremiumStatusSelectedListener != null) {
                    onPremiumStatusSelectedListener.selectionCanceled();
                }
            }
        });
    }

    @Override
    public void show() {
        // The positive button exists only after super.show(), so the listener that reports the
        // choice is attached here, replacing the built-in handler set in init.
        super.show();

        Button positiveButtonButton = super.getButton(BUTTON_POSITIVE);
        if(positiveButtonButton != null) {
            positiveButtonButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onPremiumStatusSelectedListener != null) {
                        // The status is read at tap time, so it is whatever the spinner shows
                        // then, not necessarily the value passed to the constructor.
                        onPremiumStatusSelectedListener.premiumStatusSelected(premiumStatusSpinner.getSelectedPremiumStatus());
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * premiumStatusSelected fires only from the Select button; selectionCanceled fires from Cancel
     * or from a cancel such as the back key.
     */
    public interface OnPremiumStatusSelectedListener {
        void premiumStatusSelected(PremiumStatus premiumStatus);
        void selectionCanceled();
    }
}
