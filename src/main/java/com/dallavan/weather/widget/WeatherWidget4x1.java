package com.dallavan.weather.widget;

import android.appwidget.AppWidgetProvider;

public class WeatherWidget4x1 extends AppWidgetProvider {
}
