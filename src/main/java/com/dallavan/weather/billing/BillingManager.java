package com.dallavan.weather.billing;

import android.app.Activity;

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

    public BillingManager(Activity activity, BillingListener listener) {
    }

    public void querySkuDetailsAsync(String type, List<String> skus, SkuDetailsResponseListener listener) {
    }

    public void initiatePurchaseFlow(SkuDetails skuDetails) {
    }

    public void destroy() {
    }
}
