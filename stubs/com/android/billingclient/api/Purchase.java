package com.android.billingclient.api;

public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    public String getSku() {
        return null;
    }

    public int getPurchaseState() {
        return 0;
    }
}
