package com.dallavan.weather.widget;

/**
 * Its own provider class for the widget at CLASSES index 4; all drawing is inherited.
 */
public class WeatherWidgetBg2 extends WeatherWidget4x1 {
}
