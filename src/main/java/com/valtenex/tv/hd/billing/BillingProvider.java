/*
 * Host callbacks BillingManager uses to report readiness and successful purchases.
 */
package com.valtenex.tv.hd.billing;

public interface BillingProvider {
    public void onPurchaseSuccessfull();
    public void onReady();
    public BillingManager getBillingManager();
}
