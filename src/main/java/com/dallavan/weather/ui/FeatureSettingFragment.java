package com.dallavan.weather.ui;

public class FeatureSettingFragment extends ExitAdController {

    public static FeatureSettingFragment newInstance(Runnable onChanged) {
        return new FeatureSettingFragment();
    }
}
