/*
 * Lets the user buy the premium product. It shows a spinner, connects to billing through
 * BillingProvider, loads the premium product's details and replaces the spinner with a product
 * row. Tapping the row starts the purchase; a successful one is recorded in Prefs, reported
 * through InteractionListener and closes the dialog, while a billing error shows a toast. Setters
 * are overridden as no-ops, so init builds the content through super calls and outside code cannot
 * change it. Each show reconnects and rebuilds the content, and the product-detail callbacks
 * change views only through handler.
 */
package com.sollanex.mysqlmanager.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.sollanex.helper.Functions;
import com.sollanex.helper.Prefs;
import com.sollanex.helper.Views;
import com.sollanex.layout.InAppProductRow;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.helper.BillingProvider;

public class BuyPremiumDialog extends AlertDialog {

    /**
     * premiumBought follows a completed purchase that has been written to Prefs. canceled follows
     * a press of the dialog's only button.
     */
    public interface InteractionListener {
        void premiumBought();

        void canceled();
    }

    /**
     * Created once per dialog in the constructor and used both for loading the product and for the
     * purchase started from its row.
     */
    private BillingProvider billingClient;
    private InteractionListener interactionListener;
    private ProgressBar progressBar;
    private SkuDetails skuDetailsPremium;
    private FrameLayout frameLayout;
    /**
     * Set from the billing provider each time the connection succeeds, then read by the
     * row-building runnable to decide whether the row can be tapped.
     */
    private boolean premiumOwned = false;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that built the
     * dialog. The product-detail callbacks use it to change views there.
     */
    private final Handler handler = new Handler();

    public BuyPremiumDialog(Activity activity, InteractionListener interactionListener) {
        super(activity);
        this.interactionListener = interactionListener;
        billingClient = new BillingProvider(activity);
        init();
    }

    private void init() {
        super.setTitle(getContext().getString(R.string.Select_product));

        // A FrameLayout holds the content so the spinner, and later the product row, can be
        // swapped in place without replacing the dialog's view.
        frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.setView(frameLayout);

        progressBar = new ProgressBar(getContext());
        // The spinner is 30 dp square with 20 dp margins on every side and is centred in the
        // frame. Each dpToPx result is cast to int pixels.
        FrameLayout.LayoutParams progressBarLayoutParams = new FrameLayout.LayoutParams((int) Functions.dpToPx(getContext(), 30.0), (int) Functions.dpToPx(getContext(), 30.0));
        progressBarLayoutParams.setMargins(
                (int) Functions.dpToPx(getContext(), 20.0),
                (int) Functions.dpToPx(getContext(), 20.0),
                (int) Functions.dpToPx(getContext(), 20.0),
                (int) Functions.dpToPx(getContext(), 20.0)
        );
        progressBarLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        progressBar.setLayoutParams(progressBarLayoutParams);

        // The positive slot carries the cancel label and is the only button the dialog gets.
        super.setButton(BUTTON_POSITIVE, getContext().getString(R.string.Cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(interactionListener != null) {
                    interactionListener.canceled();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The spinner may still be in the frame, for instance after a dismiss while loading.
        // Adding a view that already has a parent throws IllegalStateException, hence the guard.
        if(progressBar.getParent() == null) {
            frameLayout.addView(progressBar);
        }
        billingClient.connect(new BillingProvider.OnBillingClientConnectedListener() {
            @Override
            public void billingConnected(BillingProvider billingProvider) {
                // Read once per connection, before the product details are requested, and kept in
                // the field for the posted runnable below.
                premiumOwned = billingProvider.isPremiumOwned();
                billingProvider.getPremiumSkuDetails(new BillingProvider.OnPremiumSkuDetailsReceivedListener() {
                    @Override
                    public void skuDetailsReceived(SkuDetails skuDetails) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Views are changed only inside this posted runnable, on the
                                // handler's thread.
                                frameLayout.removeView(progressBar);
                                skuDetailsPremium = skuDetails;
                                InAppProductRow inAppProductRow = new InAppProductRow(getContext());
                                FrameLayout.LayoutParams inAppProductRowLayoutParams =
                                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                inAppProductRowLayoutParams.setMargins(
                                        (int) Functions.dpToPx(getContext(), 12.0),
                                        (int) Functions.dpToPx(getContext(), 0.0),
                                        (int) Functions.dpToPx(getContext(), 12.0),
                                        (int) Functions.dpToPx(getContext(), 5.0)
                                );
                                inAppProductRow.setLayoutParams(inAppProductRowLayoutParams);
                                inAppProductRow.setProduct(skuDetails);
                                Views.setSelectableItemBackground(inAppProductRow);
                                // When premium is already owned, the price text is blanked and the
                                // click listener cleared, so the row only shows the product.
                                // Otherwise a tap starts buyPremium.
                                if(premiumOwned) {
                                    inAppProductRow.tvPrice.setText("");
                                    inAppProductRow.setOnClickListener(null);
                                }
                                else {
                                    inAppProductRow.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            buyPremium();
                                        }
                                    });
                                }

                                // removeAllViews also drops any row added by an earlier show, so
                                // repeated shows leave exactly one row in the frame.
                                frameLayout.removeAllViews();
                                frameLayout.addView(inAppProductRow);
                            }
                        });
                    }

                    @Override
                    public void error(String description) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                frameLayout.removeView(progressBar);
                                Toast.makeText(getContext(), description, Toast.LENGTH_SHORT).show();
                                // A failed detail load closes the dialog after the toast without
                                // calling the listener.
                                BuyPremiumDialog.this.dismiss();
                            }
                        });

                    }
                });
            }

            @Override
            public void error(String s) {
                // A failed connection removes the spinner, shows the message and closes the
                // dialog; the listener is not called.
                frameLayout.removeView(progressBar);
                Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
                BuyPremiumDialog.this.dismiss();
            }
        });
    }

    private void buyPremium() {
        billingClient.buyPremium(new BillingProvider.OnPremiumBoughtListener() {
            @Override
            public void premiumBought(Purchase purchase) {
                // On success, the premium flag and the time of this check in epoch milliseconds
                // are written to Prefs before the listener is called and the dialog closes.
                Toast.makeText(getContext(), getContext().getString(R.string.Premium_version_successfully_activated), Toast.LENGTH_SHORT).show();
                Prefs prefs = new Prefs(getContext());
                prefs.premiumOwned = true;
                prefs.premiumLastCheck = System.currentTimeMillis();
                prefs.save(getContext(), true);
                if(interactionListener != null) {
                    interactionListener.premiumBought();
                }
                BuyPremiumDialog.this.dismiss();
            }

            @Override
            public void error(String s) {
                // A failed purchase only shows the message. The dialog stays open, so the row can
                // be tapped again.
                Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
            }
        });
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
     * Returns null for every button, which keeps the lone cancel button out of reach of outside
     * code.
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
