package com.dallavan.core;

import android.app.Activity;

/** Stand-in for the maker's interstitial ad helper: the ad network is not here, so no ad loads or shows. */
public final class AdHelper {

    private AdHelper() {
    }

    public static void loadInterstitial(Activity activity, String adUnitId) {
    }

    public static void showInterstitial() {
    }

    public static void release() {
    }
}
