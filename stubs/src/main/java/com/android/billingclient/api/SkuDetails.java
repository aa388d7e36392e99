// Stand-in for Play Billing 1.x's SkuDetails: one product of the store stand-in's catalogue.
package com.android.billingclient.api;

public class SkuDetails {

    private final String mSku;
    private final String mPrice;
    private final String mTitle;
    private final String mDescription;

    /**
     * Built from four strings here, while the library's SkuDetails parses a JSON string.
     */
    SkuDetails(String sku, String price, String title, String description) {
        mSku = sku;
        mPrice = price;
        mTitle = title;
        mDescription = description;
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
