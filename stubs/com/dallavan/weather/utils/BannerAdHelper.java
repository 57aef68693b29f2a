package com.dallavan.weather.utils;

import android.app.Activity;
import android.widget.FrameLayout;

/** Stand-in for the banner ad helper: the ad networks are not here, so no banner loads. */
public class BannerAdHelper {

    public void loadAd() {
    }

    public void destroy() {
    }

    public static class Builder {

        public Builder(Activity activity, FrameLayout container) {
        }

        public Builder setFacebookAdId(String adId) {
            return this;
        }

        public Builder setAdmobAdId(String adId) {
            return this;
        }

        public BannerAdHelper build() {
            return new BannerAdHelper();
        }
    }
}
