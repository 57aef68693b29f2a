package com.android.billingclient.api;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
    }
}
