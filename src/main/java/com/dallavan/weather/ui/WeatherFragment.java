package com.dallavan.weather.ui;

import androidx.fragment.app.Fragment;

import com.bstech.weatherlib.models.LocationModel;

public class WeatherFragment extends Fragment {

    public static WeatherFragment newInstance(LocationModel location) {
        return new WeatherFragment();
    }

    public void setLocation(LocationModel location) {
    }

    public void updateLocation(LocationModel location) {
    }

    public void setLoading(boolean loading) {
    }

    public void onPageShown() {
    }

    public void refreshViews() {
    }

    public void refreshFeatures() {
    }

    public void updateCurrentWeather() {
    }

    public void updateHourlyForecast() {
    }

    public void updateDailyForecast() {
    }

    public void updateWindViews() {
    }

    public void updatePressureViews() {
    }

    public void updateDistanceViews() {
    }

    public void updatePrecipitationViews() {
    }
}
