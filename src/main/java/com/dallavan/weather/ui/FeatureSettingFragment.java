/*
 * Shows two switches, weather alerts and minute precipitation, both on by default and stored under
 * enable_weather_alerts and enable_minutely. Each change runs the callback given to newInstance.
 */
package com.dallavan.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/** Which extra sections the home page shows: weather alerts and minute precipitation. */
public class FeatureSettingFragment extends ExitAdController {

    private Runnable onChanged;

    public static FeatureSettingFragment newInstance(Runnable onChanged) {
        FeatureSettingFragment fragment = new FeatureSettingFragment();
        // Kept only in a field, so a fragment recreated by the system has no callback, and its
        // changes are saved without notice.
        fragment.onChanged = onChanged;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return settingsView(inflater, container, onChanged,
                "Weather alerts", "enable_weather_alerts", true, "Minute precipitation", "enable_minutely", true);
    }
}
