/*
 * Wraps the Play Billing client to sell and check one in-app product, "premium". connect sets the
 * shared connected flag, which getPremiumSkuDetails checks. buyPremium fetches the product details
 * and launches the purchase UI, and its outcome arrives later in onPurchasesUpdated, which
 * acknowledges a new purchase before telling the stored buy listener. That listener is kept in a
 * field and set to null right after its first callback. acknowledgeUnacknowledgedPremiums counts
 * outstanding paid purchases and reports done after the last acknowledgement answers. Response
 * codes become localized text through getResponseErrorMessage.
 */
package com.sollanex.mysqlmanager.helper;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.sollanex.mysqlmanager.R;

import java.util.ArrayList;
import java.util.List;

public class BillingProvider implements PurchasesUpdatedListener
{
    /**
     * The sku string is compared with the first SKU of each purchase to recognise the product.
     */
    public enum InAppProduct
    {
        PREMIUM("premium");

        public String sku = "";
        InAppProduct (String sku)
        {
            this.sku = sku;
        }
    }

    private BillingClient billingClient;
    private Activity activity;
    /**
     * Written only by connect's callbacks: it is false until setup answers OK, and it goes back to
     * false on an error or a disconnect.
     */
    private boolean connected = false;

    public interface OnBillingClientConnectedListener
    {
        void billingConnected (BillingProvider provider);
        void error (String errorMessage);
    }

    private OnBillingClientConnectedListener onBillingClientConnectedListener;

    public interface OnPremiumBoughtListener
    {
        void premiumBought (Purchase purchase);
        void error (String errorMessage);
    }

    private OnPremiumBoughtListener onPremiumBoughtListener;

    public interface OnUnacknowledgedPremiumsAcknowledgedListener
    {
        void done (BillingProvider provider);
    }

    private OnUnacknowledgedPremiumsAcknowledgedListener onUnacknowledgedPremiumsAcknowledgedListener;
    /**
     * Shared with the acknowledgement callbacks. It goes up once per outstanding purchase and down
     * once per answer, and done fires when it returns to zero.
     */
    private int unacknowledgedPremiumPurchasesCount = 0;

    public interface OnPremiumSkuDetailsReceivedListener
    {
        void skuDetailsReceived (SkuDetails skuDetails);
        void error (String errorMessage);
    }


    /**
     * The premium purchase found by the latest onPurchasesUpdated, read again inside its
     * acknowledgement callback.
     */
    private Purchase purchasePremium = null;


    /**
     * Builds the client without connecting. connect must succeed before getPremiumSkuDetails or
     * buyPremium, or those report Service_disconnected. Purchase updates from the client are
     * delivered to this object's onPurchasesUpdated.
     */
    public BillingProvider (Activity activity)
    {
        this.activity = activity;
        this.billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    public BillingProvider (Activity activity, OnBillingClientConnectedListener onBillingClientConnectedListener)
    {
        this.activity = activity;
        this.onBillingClientConnectedListener = onBillingClientConnectedListener;

        this.billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();

        // Connects right away, and the outcome goes to the listener passed in.
        connect(onBillingClientConnectedListener);
    }

    public BillingClient getBillingClient()
    {
        return this.billingClient;
    }

    /**
     * The listener is called once for the setup result and again on every later disconnect, so it
     * can get error after billingConnected. It is called with no null check, so it must not be
     * null.
     */
    public void connect(final OnBillingClientConnectedListener onBillingClientConnectedListener)
    {
        this.billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    connected = true;

                    onBillingClientConnectedListener.billingConnected(BillingProvider.this);
                }
                else
                {
                    connected = false;

                    onBillingClientConnectedListener.error(getResponseErrorMessage(billingResult.getResponseCode()));
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
                connected = false;

                // No reconnect is tried here; the caller has to call connect again.
                onBillingClientConnectedListener.error(activity.getString(R.string.Connection_error));
            }
        });
    }

    public void getPremiumSkuDetails(final OnPremiumSkuDetailsReceivedListener onPremiumSkuDetailsReceivedListener)
    {
        // Fails at once without contacting the service while not connected.
        if (!connected)
        {
            onPremiumSkuDetailsReceivedListener.error(activity.getString(R.string.Service_disconnected));
            return;
        }


        List<String> skuList = new ArrayList<>();
        skuList.add(InAppProduct.PREMIUM.sku);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        this.billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener()
        {
            @Override
            public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetailsList)
            {
                if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    // Only one SKU was requested, so exactly one detail is expected; an empty list
                    // or several details count as Product_not_found.
                    if (skuDetailsList.size() == 1)
                    {
                        onPremiumSkuDetailsReceivedListener.skuDetailsReceived(skuDetailsList.get(0));
                    }
                    else
                    {
                        onPremiumSkuDetailsReceivedListener.error(activity.getString(R.string.Product_not_found));
                    }
                }
                else
                {
                    onPremiumSkuDetailsReceivedListener.error(getResponseErrorMessage(responseCode.getResponseCode()));
                }
            }
        });
    }

    /**
     * Only the first SKU of each purchase is checked, and only a purchase that is paid (not
     * pending) counts as owned.
     */
    public boolean isPremiumOwned()
    {
        // queryPurchases returns synchronously, so no callback is needed. The connected flag is
        // not checked here.
        for (Purchase purchase : this.billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList())
        {
            if (purchase.getSkus().size() > 0)
            {
                if (purchase.getSkus().get(0).equals(InAppProduct.PREMIUM.sku) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                {
                    return true;
                }
            }
        }

        // An empty purchase list, or one with no paid premium entry, gives false.
        return false;
    }

    public void buyPremium(final OnPremiumBoughtListener onPremiumBoughtListener)
    {
        // Stored in a field because the final outcome arrives later in onPurchasesUpdated, not in
        // this call chain.
        this.onPremiumBoughtListener = onPremiumBoughtListener;

        getPremiumSkuDetails(new OnPremiumSkuDetailsReceivedListener()
        {
            @Override
            public void skuDetailsReceived(SkuDetails skuDetails)
            {
                BillingFlowParams flowParams = BillingFlowParams
                        .newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();

                // OK here only means the purchase UI started; a response code other than OK is
                // reported right away as an error.
                BillingResult br = billingClient.launchBillingFlow(activity, flowParams);

                if (br.getResponseCode() != BillingClient.BillingResponseCode.OK)
                {
                    if (BillingProvider.this.onPremiumBoughtListener != null)
                    {
                        BillingProvider.this.onPremiumBoughtListener.error(getResponseErrorMessage(br.getResponseCode()));
                        BillingProvider.this.onPremiumBoughtListener = null;
                    }
                }
            }

            @Override
            public void error(String errorMessage)
            {
                if (BillingProvider.this.onPremiumBoughtListener != null)
                {
                    BillingProvider.this.onPremiumBoughtListener.error(errorMessage);
                    BillingProvider.this.onPremiumBoughtListener = null;
                }
            }
        });
    }

    public void acknowledgeUnacknowledgedPremiums(final OnUnacknowledgedPremiumsAcknowledgedListener onUnacknowledgedPremiumsAcknowledgedListener)
    {
        // Kept in a field so the asynchronous acknowledgement answers can reach it.
        this.onUnacknowledgedPremiumsAcknowledgedListener = onUnacknowledgedPremiumsAcknowledgedListener;

        Purchase.PurchasesResult prs = this.billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (prs.getResponseCode() != BillingClient.BillingResponseCode.OK)
        {
            // A failed query still reports done, so done means the attempt has finished, not that
            // anything was acknowledged.
            if (onUnacknowledgedPremiumsAcknowledgedListener != null)
            {
                onUnacknowledgedPremiumsAcknowledgedListener.done(this);
            }

            return;
        }

        if (prs.getPurchasesList() == null)
        {
            if (onUnacknowledgedPremiumsAcknowledgedListener != null)
            {
                onUnacknowledgedPremiumsAcknowledgedListener.done(this);
            }

            return;
        }

        // This first pass counts every unacknowledged paid premium before any request is sent. If
        // requests went out while counting, an early answer could bring the counter to zero and
        // fire done too soon.
        for (Purchase purchase : prs.getPurchasesList())
        {
            if (purchase.getSkus().size() == 0) { continue; }

            if (purchase.getSkus().get(0).equals(InAppProduct.PREMIUM.sku))
            {
                boolean purchased = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
                if (purchased)
                {
                    boolean acknowledged = purchase.isAcknowledged();
                    if (!acknowledged)
                    {
                        this.unacknowledgedPremiumPurchasesCount ++;
                    }
                }
            }
        }

        // With nothing to acknowledge, done is reported synchronously.
        if (this.unacknowledgedPremiumPurchasesCount == 0)
        {
            if (onUnacknowledgedPremiumsAcknowledgedListener != null)
            {
                onUnacknowledgedPremiumsAcknowledgedListener.done(this);
            }

            return;
        }

        for (Purchase purchase : prs.getPurchasesList())
        {
            if (purchase.getSkus().size() == 0) { continue; }

            if (purchase.getSkus().get(0).equals(InAppProduct.PREMIUM.sku))
            {
                boolean purchased = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
                if (purchased)
                {
                    boolean acknowledged = purchase.isAcknowledged();
                    if (! acknowledged)
                    {
                        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                        // Success and failure answers both decrement the counter. With two
                        // outstanding purchases the count goes 2, then 1 after the first answer,
                        // then 0 and done after the second.
                        this.billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener()
                        {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult)
                            {
                                billingResult.getResponseCode();

                                unacknowledgedPremiumPurchasesCount --;
                                if (unacknowledgedPremiumPurchasesCount == 0)
                                {
                                    if (BillingProvider.this.onUnacknowledgedPremiumsAcknowledgedListener != null)
                                    {
                                        BillingProvider.this.onUnacknowledgedPremiumsAcknowledgedListener.done(BillingProvider.this);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult responseCode, List<Purchase> purchases)
    {
        // Reset so that each update is judged only by the purchases it carries.
        this.purchasePremium = null;

        // When the code is OK but the list has no paid premium purchase, for example only a
        // pending one, no listener is called and the buy listener stays stored.
        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
        {
            for (Purchase purchase : purchases)
            {
                // Once a match is found the remaining purchases are skipped, so the first paid
                // premium purchase in the list is the one used.
                if (this.purchasePremium != null) { continue; }

                if (purchase.getSkus().size() > 0)
                {
                    if (purchase.getSkus().get(0).equals(InAppProduct.PREMIUM.sku) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                    {
                        this.purchasePremium = purchase;
                    }
                }
            }

            if (this.purchasePremium != null)
            {
                if (this.purchasePremium.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                {
                    // The purchase is acknowledged first; premiumBought is sent only after that
                    // answer is OK, and any other answer becomes a Failed_to_acknowledge_purchase
                    // error.
                    if (! this.purchasePremium.isAcknowledged())
                    {
                        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(this.purchasePremium.getPurchaseToken()).build();

                        this.billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener()
                        {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult)
                            {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                                {
                                    if (BillingProvider.this.onPremiumBoughtListener != null)
                                    {
                                        BillingProvider.this.onPremiumBoughtListener.premiumBought(BillingProvider.this.purchasePremium);
                                        BillingProvider.this.onPremiumBoughtListener = null;
                                    }
                                }
                                else
                                {
                                    if (BillingProvider.this.onPremiumBoughtListener != null)
                                    {
                                        BillingProvider.this.onPremiumBoughtListener.error(activity.getString(R.string.Failed_to_acknowledge_purchase));
                                        BillingProvider.this.onPremiumBoughtListener = null;
                                    }
                                }
                            }
                        });
                    }
                    else
                    {
                        // A purchase that is already acknowledged is reported straight away.
                        if (BillingProvider.this.onPremiumBoughtListener != null)
                        {
                            BillingProvider.this.onPremiumBoughtListener.premiumBought(this.purchasePremium);
                            BillingProvider.this.onPremiumBoughtListener = null;
                        }
                    }
                }
                else
                {
                    if (BillingProvider.this.onPremiumBoughtListener != null)
                    {
                        BillingProvider.this.onPremiumBoughtListener.error(activity.getString(R.string.Item_not_purchased));
                        BillingProvider.this.onPremiumBoughtListener = null;
                    }
                }
            }
        }
        else if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
        {
            if (BillingProvider.this.onPremiumBoughtListener != null)
            {
                BillingProvider.this.onPremiumBoughtListener.error(getResponseErrorMessage(responseCode.getResponseCode()));
                BillingProvider.this.onPremiumBoughtListener = null;
            }
        }
        else
        {
            if (BillingProvider.this.onPremiumBoughtListener != null)
            {
                BillingProvider.this.onPremiumBoughtListener.error(getResponseErrorMessage(responseCode.getResponseCode()));
                BillingProvider.this.onPremiumBoughtListener = null;
            }
        }
    }

    /**
     * Uses the activity as the context for the string lookup.
     */
    public String getResponseErrorMessage(int responseCode)
    {
        return BillingProvider.getResponseErrorMessage(this.activity, responseCode);
    }

    /**
     * Any code not listed, such as OK, gives an empty message.
     */
    public static String getResponseErrorMessage(Context context, int responseCode)
    {
        String s = "";

        if (responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
        {
            s = context.getString(R.string.Billing_unavailable);
        }
        else if (responseCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR)
        {
            s = context.getString(R.string.Developer_error);
        }
        else if (responseCode == BillingClient.BillingResponseCode.ERROR)
        {
            s = context.getString(R.string.Error);
        }
        else if (responseCode == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED)
        {
            s = context.getString(R.string.Feature_not_supported);
        }
        else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
        {
            s = context.getString(R.string.Item_already_owned);
        }
        else if (responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED)
        {
            s = context.getString(R.string.Item_not_owned);
        }
        else if (responseCode == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
        {
            s = context.getString(R.string.Item_unavailable);
        }
        else if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
        {
            s = context.getString(R.string.Service_disconnected);
        }
        else if (responseCode == BillingClient.BillingResponseCode.SERVICE_TIMEOUT)
        {
            s = context.getString(R.string.Service_timed_out);
        }
        else if (responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE)
        {
            s = context.getString(R.string.Service_unavailable);
        }
        else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED)
        {
            s = context.getString(R.string.User_canceled);
        }


        return s;
    }
}
