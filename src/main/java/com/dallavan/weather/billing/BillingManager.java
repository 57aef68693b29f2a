/*
 * Wraps a Play Billing client tied to one activity. The constructor connects at once, and when
 * setup ends it tells the listener and then passes it the in-app purchases already owned. Later
 * purchase updates also reach onPurchasesUpdated, but only when their list is not null. Product
 * lookups and the purchase flow go straight to the client, and destroy ends the connection.
 */
package com.dallavan.weather.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public class BillingManager {

    public interface BillingListener {
        void onConsumeFinished(String message, int responseCode);

        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private final Activity activity;
    private final BillingClient billingClient;

    public BillingManager(Activity activity, BillingListener listener) {
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity).setListener((result, purchases) -> {
            if (purchases != null) {
                listener.onPurchasesUpdated(purchases);
            }
        }).enablePendingPurchases().build();
        billingClient.startConnection(result -> {
            listener.onBillingClientSetupFinished();
            // The setup result code is not checked, so this query also runs after a failed setup.
            listener.onPurchasesUpdated(billingClient.queryPurchases("inapp").getPurchasesList());
        });
    }

    public void querySkuDetailsAsync(String type, List<String> skus, SkuDetailsResponseListener listener) {
        billingClient.querySkuDetailsAsync(type, skus, listener);
    }

    public void initiatePurchaseFlow(SkuDetails skuDetails) {
        // A null detail is skipped: no flow starts and the listener hears nothing.
        if (skuDetails != null) {
            billingClient.launchBillingFlow(activity, skuDetails);
        }
    }

    public void destroy() {
        billingClient.endConnection();
    }
}
