package com.bstech.weatherlib.models;

/** Stand-in for the weather library's weather alert. */
public class WeatherAlert {

    public final String description;

    public WeatherAlert(String description) {
        this.description = description;
    }
}
