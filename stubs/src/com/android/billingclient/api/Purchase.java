// Stand-in for Play Billing's Purchase: one owned product, and the result of a purchases query.
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    private final String sku;
    final String type;
    private final String purchaseToken;
    private volatile boolean acknowledged;

    Purchase(String sku, String type, String purchaseToken) {
        this.sku = sku;
        this.type = type;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    // Only completed purchases exist here.
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void acknowledge() {
        acknowledged = true;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * Play Billing also defines UNSPECIFIED_STATE and PENDING; only PURCHASED exists here.
     */
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    /**
     * Play Billing's result also carries a response code.
     */
    public static final class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
