/*
 * Gives the fixed ids of the app's in-app products, as a new fixed-size list on each call.
 */
package com.dallavan.weather.billing;

import java.util.Arrays;
import java.util.List;

public final class ProductIds {

    private ProductIds() {
    }

    public static List<String> getSkus() {
        return Arrays.asList("com.top.weather.remove_ads", "com.top.weather.remove_ads.def");
    }
}
