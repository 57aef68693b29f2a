package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play billing. */
public class SkuDetailsParams {

    public static SkuDetailsParams newBuilder() {
        return new SkuDetailsParams();
    }

    public SkuDetailsParams setSkusList(List<String> skus) {
        return this;
    }

    public SkuDetailsParams setType(String type) {
        return this;
    }

    public SkuDetailsParams build() {
        return this;
    }
}
