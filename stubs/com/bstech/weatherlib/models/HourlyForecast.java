package com.bstech.weatherlib.models;

public class HourlyForecast {
    public long epochDateTime;
}
