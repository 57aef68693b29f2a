package com.dallavan.weather.widget;

import android.appwidget.AppWidgetProvider;

public class WeatherWidget4x4 extends AppWidgetProvider {
}
