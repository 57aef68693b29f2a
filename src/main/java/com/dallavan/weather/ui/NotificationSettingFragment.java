package com.dallavan.weather.ui;

public class NotificationSettingFragment extends ExitAdController {

    public static NotificationSettingFragment newInstance() {
        return new NotificationSettingFragment();
    }
}
