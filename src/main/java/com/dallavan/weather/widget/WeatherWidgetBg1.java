package com.dallavan.weather.widget;

/**
 * Its own provider class for the widget at CLASSES index 3; all drawing is inherited.
 */
public class WeatherWidgetBg1 extends WeatherWidget4x1 {
}
