// Stand-in for Play Billing's SkuDetails: one product entry read from the products file.
package com.android.billingclient.api;

/**
 * Play Billing builds this from a JSON string; Gson fills these fields here.
 */
public final class SkuDetails {
    private String sku;
    private String type;
    private String title;
    private String price;
    private String description;

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SkuDetails{" + sku + ", " + type + ", " + title + ", " + price + "}";
    }
}
