package com.bstech.weatherlib.models;

public class DailyForecast {
}
