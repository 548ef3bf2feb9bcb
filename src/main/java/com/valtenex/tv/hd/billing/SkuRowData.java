package com.valtenex.tv.hd.billing;

/**
 * One subscription row: the SKU with the title, price and description that the store gives.
 */
public class SkuRowData {
    private final String sku, title, price, description, type;

    public SkuRowData(String sku, String title, String price, String description, String type) {
        this.sku = sku;
        this.title = title;
        this.price = price;
        this.description = description;
        this.type = type;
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
}
