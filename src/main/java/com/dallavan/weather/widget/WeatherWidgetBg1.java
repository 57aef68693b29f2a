package com.dallavan.weather.widget;

import android.appwidget.AppWidgetProvider;

public class WeatherWidgetBg1 extends AppWidgetProvider {
}
