package com.android.billingclient.api;

/** Stand-in for Play billing. */
public interface BillingClientStateListener {
    /**
     * Play's interface also declares onBillingServiceDisconnected, which this one lacks.
     */
    void onBillingSetupFinished(BillingResult billingResult);
}
