/*
 * Connects to the Play Billing service, mirrors the user's subscription state into AppData and
 * drives subscription purchases. The constructor builds the client with this object as its
 * purchase listener and starts a connection at once. When setup succeeds, checkPurchase reads
 * existing subscriptions, the BillingProvider's onReady fires, and any deferred action runs.
 * Callers fetch SKU details through querySkuDetailsAsync and pass one to startPurchaseFlow. Play
 * then reports results to onPurchasesUpdated, which marks ads as removed, tells the provider and
 * acknowledges new purchases.
 */
package com.valtenex.tv.hd.billing;

import android.app.Activity;
import android.util.Log;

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
import com.valtenex.tv.hd.helpers.AppData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "billingImpl";

    /**
     * Product IDs keyed by SKU type; only the SUBS type has an entry, so getSkus returns null for
     * any other type.
     */
    private static final HashMap<String, List<String>> SKUS = new HashMap<>();

    static {
        SKUS.put(BillingClient.SkuType.SUBS, Arrays.asList("remove_ads", "remove_ads_3_months", "remove_ads_6_months", "remove_ads_12_months"));
    }

    private static final String[] SUBS_SKUS = new String[]{"remove_ads"};
    private final BillingClient mBillingClient;
    private BillingProvider billingProvider;
    /**
     * SKU of the subscription the user currently holds, kept in step with AppData.oldSku; it is
     * empty until checkPurchase or handlePurchase finds one.
     */
    private String oldSku = "";

    private final Activity mActivity;

    public BillingManager(Activity activity, BillingProvider billingProvider) {
        this.mActivity = activity;
        this.billingProvider = billingProvider;
        mBillingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases().setListener(this).build();
        // Passing null just opens the connection; the setup callback still refreshes the purchase
        // state and calls onReady.
        startServiceConnectionIfNeeded(null);
    }

    /**
     * Runs executeOnSuccess at once if the client is connected; otherwise it connects first and
     * runs it only after a setup reporting OK. If setup fails or the service disconnects, the
     * action is dropped and only a log line is written.
     */
    private void startServiceConnectionIfNeeded(final Runnable executeOnSuccess) {
        if (mBillingClient.isReady()) {
            if (executeOnSuccess != null) {
                executeOnSuccess.run();
            }
        } else {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.i(TAG, "onBillingSetupFinished() response: " + billingResult.getResponseCode());
                        // Purchase state is loaded before onReady so the provider already sees
                        // current AppData.removeAds and oldSku.
                        checkPurchase();
                        billingProvider.onReady();
                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();
                        }
                    } else {
                        Log.w(TAG, "onBillingSetupFinished() error code: " + billingResult.getResponseCode());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.w(TAG, "onBillingServiceDisconnected()");
                }
            });
        }
    }

    /**
     * Defers the SKU query until the client is connected, then relays Play's result unchanged to
     * the caller's listener.
     */
    public void querySkuDetailsAsync(final @BillingClient.SkuType String itemType, final List<String> skuList,
                                     final SkuDetailsResponseListener listener) {
        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(skuList)
                        .setType(itemType)
                        .build();

                mBillingClient.querySkuDetailsAsync(params,
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                             List<SkuDetails> skuDetailsList) {
                                listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                            }
                        });
            }
        });
    }

    public List<String> getSkus(@BillingClient.SkuType String type) {
        return SKUS.get(type);
    }

    /**
     * An existing subscription SKU turns the flow into a replacement of that subscription; with
     * none recorded it is a plain new purchase.
     */
    public void startPurchaseFlow(SkuDetails skuDetails) {

        BillingFlowParams billingFlowParams;

        // oldSku is still empty when no subscription has been recorded by checkPurchase or
        // handlePurchase.
        if (oldSku.equals("")) {
            billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();

        } else {
            billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .setOldSku(oldSku)
                    .build();
        }

        mBillingClient.launchBillingFlow(mActivity, billingFlowParams)
                .getResponseCode();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // Any other result (for example the user cancelling, or an error) and a null list are
        // ignored without changing state.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Only completed purchases unlock ad removal; purchases in other states, such as pending,
        // change nothing here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AppData.removeAds = true;

            // Records the SKU in both this manager and AppData so a later startPurchaseFlow
            // replaces this subscription.
            AppData.oldSku = oldSku = purchase.getSku();

            billingProvider.onPurchaseSuccessfull();

            // New purchases are acknowledged here; the acknowledgement result is received but not
            // acted on.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            }
                        });
            }
        }
    }

    /**
     * Rebuilds the ad-removal state from the subscriptions the client returns. Each listed
     * purchase sets removeAds, and the last one's SKU is kept in oldSku. An empty list or a null
     * result clears both flags.
     */
    private void checkPurchase() {
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (purchasesResult != null) {
            for (Purchase purchase : purchasesResult.getPurchasesList()) {
                AppData.removeAds = true;
                AppData.oldSku = oldSku = purchase.getSku();
            }
            if(purchasesResult.getPurchasesList().size() == 0) {
                AppData.removeAds = false;
                AppData.oldSku = oldSku = "";
            }
        } else {
            AppData.removeAds = false;
            AppData.oldSku = oldSku = "";
        }
    }


}
