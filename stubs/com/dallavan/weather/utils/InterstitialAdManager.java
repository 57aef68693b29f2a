package com.dallavan.weather.utils;

import android.app.Activity;

/** Stand-in for the interstitial ad manager: the ad network is not here, so no ad loads or shows. */
public class InterstitialAdManager {

    public void loadAd() {
    }

    /** Answers whether an ad showed: never here. */
    public boolean showAd() {
        return false;
    }

    public void destroy() {
    }

    public static class InterstitialAdBuilder {

        public InterstitialAdBuilder(Activity activity) {
        }

        public InterstitialAdBuilder setAdUnitId(String adUnitId) {
            return this;
        }

        public InterstitialAdBuilder setOnAdClosedListener(Runnable listener) {
            return this;
        }

        public InterstitialAdManager build() {
            return new InterstitialAdManager();
        }
    }
}
