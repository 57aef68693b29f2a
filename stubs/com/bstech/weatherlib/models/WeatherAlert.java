package com.bstech.weatherlib.models;

public class WeatherAlert {
}
