/*
 * Drives all five widget kinds from one static place. update stores the place and pushes its name,
 * temperature and condition into every placed widget of every kind, and onUpdate repeats this with
 * the stored place. CLASSES and LAYOUTS are parallel lists, so index i pairs a provider class with
 * its layout, and both must keep the same length and order.
 */
package com.dallavan.weather.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.bstech.weatherlib.models.LocationModel;
import com.dallavan.weather.utils.WeatherUtils;
import com.top.weather.forecast.accu.R;

import java.util.Arrays;
import java.util.List;

/** Shows the home weather WeatherService last loaded; the other four widgets extend it. */
public class WeatherWidget4x1 extends AppWidgetProvider {

    public static final List<Class<? extends WeatherWidget4x1>> CLASSES = Arrays.asList(WeatherWidget4x1.class,
            WeatherWidget4x2.class, WeatherWidget4x4.class, WeatherWidgetBg1.class, WeatherWidgetBg2.class);
    public static final int[] LAYOUTS = {R.layout.weather_widget4x1, R.layout.weather_widget4x2,
            R.layout.weather_widget4x4, R.layout.weather_widget_bg_1, R.layout.weather_widget_bg_2};
    /**
     * Static, so it lasts only as long as the process; while it is null, onUpdate draws nothing.
     */
    private static LocationModel home;

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
        update(context, home);
    }

    public static void update(Context context, LocationModel place) {
        home = place;
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // A null place stops the loop before its first pass, so widgets keep what they showed. The
        // place must carry weather data with a current reading.
        for (int i = 0; place != null && i < LAYOUTS.length; i++) {
            RemoteViews views = new RemoteViews(context.getPackageName(), LAYOUTS[i]);
            views.setTextViewText(R.id.widget_location, place.locationName);
            views.setTextViewText(R.id.widget_temperature, WeatherUtils.formatTemperature(place.getWeatherData().current.temperature));
            views.setTextViewText(R.id.widget_condition, place.getWeatherData().current.weatherText);
            manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, CLASSES.get(i))), views);
        }
    }
}
