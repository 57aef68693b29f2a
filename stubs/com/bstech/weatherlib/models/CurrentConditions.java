package com.bstech.weatherlib.models;

import org.json.JSONObject;

/** Stand-in for the weather library's current conditions, in metric units. */
public class CurrentConditions {

    public final double temperature;
    public final String weatherText;
    public final double windSpeed;
    public final double pressure;
    public final double visibility;
    public final double precipitation;

    public CurrentConditions(JSONObject o) {
        temperature = o.optDouble("t");
        weatherText = o.optString("c");
        windSpeed = o.optDouble("wind");
        pressure = o.optDouble("pressure");
        visibility = o.optDouble("visibility");
        precipitation = o.optDouble("precip");
    }
}
