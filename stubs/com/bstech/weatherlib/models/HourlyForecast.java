package com.bstech.weatherlib.models;

import org.json.JSONArray;

/** Stand-in for the weather library's hour: [epoch seconds, °C, condition]. */
public class HourlyForecast {

    public final long epochDateTime;
    public final double temperature;
    public final String weatherText;

    public HourlyForecast(JSONArray row) {
        epochDateTime = row.optLong(0);
        temperature = row.optDouble(1);
        weatherText = row.optString(2);
    }
}
