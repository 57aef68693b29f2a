package com.bstech.weatherlib.models;

import org.json.JSONArray;

/** Stand-in for the weather library's day: [local midnight in epoch seconds, min °C, max °C, condition]. */
public class DailyForecast {

    public final long epochDate;
    public final double minTemperature;
    public final double maxTemperature;
    public final String weatherText;

    public DailyForecast(JSONArray row) {
        epochDate = row.optLong(0);
        minTemperature = row.optDouble(1);
        maxTemperature = row.optDouble(2);
        weatherText = row.optString(3);
    }
}
