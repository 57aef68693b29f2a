package com.dallavan.weather.widget;

import android.appwidget.AppWidgetProvider;

public class WeatherWidgetBg2 extends AppWidgetProvider {
}
