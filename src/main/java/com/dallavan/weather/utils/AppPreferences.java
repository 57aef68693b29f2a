/*
 * Wraps a private SharedPreferences file named weather_prefs in a static singleton with typed get
 * and put calls. getInstance returns null until init has run, and a second call to init replaces
 * the instance.
 */
package com.dallavan.weather.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file. MyApplication calls init before any screen
 * asks for the instance.
 */
public class AppPreferences {

    private static AppPreferences instance;
    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        prefs = context.getSharedPreferences("weather_prefs", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new AppPreferences(context);
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Each put opens its own editor and applies it. The value can be read from memory at once
     * while the disk write finishes in the background, so a later get in the same process sees it.
     */
    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
