/*
 * One switch, off by default, for the enable_notification preference; each change calls
 * MainActivity's refreshWeatherService.
 */
package com.dallavan.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/** Whether WeatherService keeps a notification with the home weather. */
public class NotificationSettingFragment extends ExitAdController {

    public static NotificationSettingFragment newInstance() {
        return new NotificationSettingFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is cast to MainActivity when the view is built, so this screen works only
        // inside MainActivity.
        return settingsView(inflater, container, ((MainActivity) requireActivity())::refreshWeatherService,
                "Weather notification", "enable_notification", false);
    }
}
