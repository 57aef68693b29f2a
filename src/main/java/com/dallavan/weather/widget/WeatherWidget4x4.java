package com.dallavan.weather.widget;

/**
 * Its own provider class for the 4x4 widget; all drawing is inherited.
 */
public class WeatherWidget4x4 extends WeatherWidget4x1 {
}
