package com.dallavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dallavan.weather.ui.MainActivity;
import com.dallavan.weather.utils.AppPreferences;
import com.top.weather.forecast.accu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: remove ads. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
        MyApplication.isPremium = false;
        BillingClient.ownedPurchases.clear();
    }

    @Test
    public void proVersionDialogEndsUnpaid() {
        MainActivity activity = host.start();
        activity.findViewById(R.id.nav_pro_version).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.text_no_thank).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AppPreferences.getInstance().getLong("last_interval_time", 0) > 0);
        activity.findViewById(R.id.nav_pro_version).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_price).performClick();
        assertAds(activity, View.VISIBLE);
    }

    @Test
    public void onlyCompletedRemoveAdsPurchaseMakesPremium() {
        own("com.top.weather.remove_ads", Purchase.PurchaseState.PENDING);
        own("com.top.weather.remove_ads.def", Purchase.PurchaseState.PURCHASED);
        assertAds(host.start(), View.VISIBLE);
        host.stop();
        own("com.top.weather.remove_ads", Purchase.PurchaseState.PURCHASED);
        assertAds(host.start(), View.GONE);
    }

    private void own(String sku, int state) {
        BillingClient.ownedPurchases.add(new Purchase(sku, state));
    }

    private void assertAds(MainActivity activity, int visibility) {
        assertEquals(visibility == View.GONE, MyApplication.isPremium);
        assertEquals(visibility, activity.findViewById(R.id.fl_ad_banner).getVisibility());
        assertEquals(visibility, activity.findViewById(R.id.nav_pro_version).getVisibility());
    }
}
