package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play billing: sells nothing, owns only the purchases a test adds. */
public class BillingClient {

    public static final List<Purchase> ownedPurchases = new ArrayList<>();

    private PurchasesUpdatedListener listener;

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return this;
    }

    public BillingClient enablePendingPurchases() {
        return this;
    }

    public BillingClient build() {
        return this;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        new Handler(Looper.getMainLooper()).post(
                () -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    /**
     * Ignores skuType and answers the test's ownedPurchases, where Play billing asks the store.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult();
    }

    public void querySkuDetailsAsync(String skuType, List<String> skus, SkuDetailsResponseListener listener) {
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>());
    }

    /**
     * Opens no purchase screen, unlike Play billing: every flow ends at once as a user cancel.
     */
    public void launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
    }

    public void endConnection() {
    }
}
