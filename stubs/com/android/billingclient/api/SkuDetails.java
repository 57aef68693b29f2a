package com.android.billingclient.api;

/** Stand-in for Play billing. */
public class SkuDetails {

    /**
     * Both getters always answer null, while Play's SkuDetails reads them from the store's JSON.
     */
    public String getSku() {
        return null;
    }

    public String getPrice() {
        return null;
    }
}
