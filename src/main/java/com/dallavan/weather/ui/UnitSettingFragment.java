package com.dallavan.weather.ui;

public class UnitSettingFragment extends ExitAdController {

    public static UnitSettingFragment newInstance(Runnable onChanged) {
        return new UnitSettingFragment();
    }
}
