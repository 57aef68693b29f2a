/*
 * Shows one switch per unit from UNITS, where checked means metric or Celsius. Each change saves
 * its key and runs the callback given to newInstance.
 */
package com.dallavan.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/** The units of temperature, wind, pressure, distance and precipitation: metric or imperial. */
public class UnitSettingFragment extends ExitAdController {

    /**
     * Label, key and default triples for settingsView. Every default is false, meaning unchecked
     * and imperial; the first-run setup reuses this array.
     */
    static final Object[] UNITS = {
            "Temperature in °C", "is_celsius_unit", false,
            "Wind in km/h", "is_metric_wind", false,
            "Pressure in mb", "is_metric_pressure", false,
            "Visibility in km", "is_metric_distance", false,
            "Precipitation in mm", "is_metric_precipitation", false};

    private Runnable onChanged;

    public static UnitSettingFragment newInstance(Runnable onChanged) {
        UnitSettingFragment fragment = new UnitSettingFragment();
        // Kept only in a field; after a system recreation, changes still save but no callback
        // runs.
        fragment.onChanged = onChanged;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return settingsView(inflater, container, onChanged, UNITS);
    }
}
