package com.dallavan.weather.widget;

/**
 * Its own provider class for the 4x2 widget; all drawing is inherited.
 */
public class WeatherWidget4x2 extends WeatherWidget4x1 {
}
