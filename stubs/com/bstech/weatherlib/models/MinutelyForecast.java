package com.bstech.weatherlib.models;

import org.json.JSONArray;

/** Stand-in for the weather library's minute precipitation: [epoch seconds, mm]. */
public class MinutelyForecast {

    public final long epochDateTime;
    public final double precipitation;

    public MinutelyForecast(JSONArray row) {
        epochDateTime = row.optLong(0);
        precipitation = row.optDouble(1);
    }
}
