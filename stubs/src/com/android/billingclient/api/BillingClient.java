// Stand-in for Play Billing's BillingClient: products come from a local JSON file (system property
// billing.products.file, default stubs/billing-products.json); no purchase succeeds unless a test
// marked its SKU with markBoughtForTest. Owned purchases are kept for the process, like an account.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class BillingClient {
    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private static final Set<String> BOUGHT_FOR_TEST = new HashSet<>();
    private static final List<Purchase> OWNED = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    // Test hook: the next billing flow for this SKU ends in a completed purchase.
    public static void markBoughtForTest(String sku) {
        synchronized (OWNED) {
            BOUGHT_FOR_TEST.add(sku);
        }
    }

    /**
     * The context is ignored.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Play Billing binds to the Play Store service asynchronously and can fail; here the client is
     * ready at once, setup always reports OK, and onBillingServiceDisconnected is never called.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        int code = BillingResponseCode.OK;
        List<SkuDetails> found = null;
        if (!ready) {
            code = BillingResponseCode.SERVICE_DISCONNECTED;
        } else {
            try {
                SkuDetails[] all = readProducts();
                found = new ArrayList<>();
                for (String sku : params.skus) {
                    for (SkuDetails d : all) {
                        if (d != null && sku.equals(d.getSku()) && d.getType() != null
                                && d.getType().equals(params.type)) {
                            found.add(d);
                            break;
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                code = BillingResponseCode.ERROR;
            }
        }
        final BillingResult result = new BillingResult(code);
        final List<SkuDetails> list = found;
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onSkuDetailsResponse(result, list);
            }
        });
    }

    /**
     * Play Billing opens its purchase screen; here none is shown and the outcome is chosen at
     * once, with the old SKU's purchase dropped on replacement.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        if (params.skuDetails == null || params.skuDetails.getSku() == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
        }
        String sku = params.skuDetails.getSku();
        int code;
        List<Purchase> delivered = null;
        synchronized (OWNED) {
            if (find(sku, null) != null) {
                code = BillingResponseCode.ITEM_ALREADY_OWNED;
            } else if (BOUGHT_FOR_TEST.contains(sku)) {
                Purchase old = params.oldSku == null ? null : find(params.oldSku, null);
                if (old != null) {
                    OWNED.remove(old);
                }
                Purchase p = new Purchase(sku, params.skuDetails.getType(), UUID.randomUUID().toString());
                OWNED.add(p);
                delivered = Collections.singletonList(p);
                code = BillingResponseCode.OK;
            } else {
                code = BillingResponseCode.USER_CANCELED;
            }
        }
        final BillingResult result = new BillingResult(code);
        final List<Purchase> purchases = delivered;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result, purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * Play Billing confirms with its server; here only a purchase held in this process can be
     * acknowledged.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        Purchase p;
        synchronized (OWNED) {
            p = find(null, params.purchaseToken);
        }
        if (p != null) {
            p.acknowledge();
        }
        final BillingResult result = new BillingResult(p != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(@SkuType String type) {
        List<Purchase> list = new ArrayList<>();
        synchronized (OWNED) {
            for (Purchase p : OWNED) {
                if (p.type != null && p.type.equals(type)) {
                    list.add(p);
                }
            }
        }
        return new Purchase.PurchasesResult(list);
    }

    private static Purchase find(String sku, String token) {
        for (Purchase p : OWNED) {
            if ((sku != null && sku.equals(p.getSku())) || (token != null && token.equals(p.getPurchaseToken()))) {
                return p;
            }
        }
        return null;
    }

    private static SkuDetails[] readProducts() throws IOException {
        String file = System.getProperty("billing.products.file", "stubs/billing-products.json");
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            SkuDetails[] all = new Gson().fromJson(r, SkuDetails[].class);
            return all == null ? new SkuDetails[0] : all;
        }
    }

    public static final class Builder {
        private boolean pendingPurchases;
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }
}
