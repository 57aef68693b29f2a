package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play billing. */
public class Purchase {

    private final String sku;
    private final int purchaseState;

    /**
     * Built from a SKU and a state, while Play's Purchase parses the store's JSON and signature.
     */
    public Purchase(String sku, int purchaseState) {
        this.sku = sku;
        this.purchaseState = purchaseState;
    }

    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public static class PurchasesResult {

        public List<Purchase> getPurchasesList() {
            return BillingClient.ownedPurchases;
        }
    }
}
