/*
 * Runs once at app start: it sets up the AppPreferences store before any activity or service reads
 * it, and holds a process-wide premium flag.
 */
package com.dallavan.weather;

import android.app.Application;

import com.dallavan.weather.utils.AppPreferences;

public class MyApplication extends Application {

    /** Set only by the billing result in MainActivity. */
    public static boolean isPremium;

    @Override
    public void onCreate() {
        super.onCreate();
        AppPreferences.init(this);
    }
}
