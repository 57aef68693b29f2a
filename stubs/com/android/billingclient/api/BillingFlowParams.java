package com.android.billingclient.api;

/** Stand-in for Play billing. */
public class BillingFlowParams {

    public static BillingFlowParams newBuilder() {
        return new BillingFlowParams();
    }

    public BillingFlowParams setSkuDetails(SkuDetails skuDetails) {
        return this;
    }

    public BillingFlowParams build() {
        return this;
    }
}
