/*
 * Keeps the home place's weather in the background. A start carrying the home action looks up the
 * place's key on a new thread, saves the place to preferences and posts found, not found or failed
 * to MainActivity's handler. reload reads the saved place back into the held home field and calls
 * refresh, which requests its weather. The request's callback ends the update through
 * setUpdating(false), which redraws the 4x1 widget and, while enabled, the ongoing notification.
 * The held home place is the state these calls share, so refresh does nothing until reload has
 * read a place with a key.
 */
package com.dallavan.weather.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.bstech.weatherlib.models.CurrentConditions;
import com.bstech.weatherlib.models.LocationModel;
import com.dallavan.weather.ui.MainActivity;
import com.dallavan.weather.utils.AppPreferences;
import com.dallavan.weather.utils.WeatherUtils;
import com.dallavan.weather.widget.WeatherWidget4x1;
import com.top.weather.forecast.accu.R;

import org.json.JSONException;

import java.io.IOException;

import weather.lib.core.request.WeatherRequests;

/**
 * Finds the key of the home place ("action_weather_home"), saves the home place and tells
 * MainActivity, and keeps the home weather for the notification and the widgets.
 */
public class WeatherService extends Service {

    /**
     * One fixed id, so each notify replaces the same notification and cancel removes it.
     */
    private static final int NOTIFICATION_ID = 1;
    private final IBinder binder = new ServiceBinder();
    /**
     * Set only by reload, and left as it was when parsing fails; while it is null, refresh and
     * setUpdating do nothing.
     */
    private LocationModel home;

    public class ServiceBinder extends Binder {
        public WeatherService getService() {
            return WeatherService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which a sticky restart delivers, or any other action does nothing.
        if (intent != null && "action_weather_home".equals(intent.getAction())) {
            findHomeKey((LocationModel) intent.getSerializableExtra("LocationModel"));
        }
        // Sticky: the system recreates the service after it is killed and calls this again with a
        // null intent.
        return START_STICKY;
    }

    /** Looks the key up by position, saves the place and posts the outcome to MainActivity. */
    private void findHomeKey(LocationModel location) {
        // The lookup is network work, so it runs off the main thread, and the outcome goes back
        // only through the handler.
        new Thread(() -> {
            int message;
            try {
                LocationModel place = WeatherRequests.findLocation(location.getLatitude(), location.getLongitude());
                if (place == null) {
                    message = MainActivity.MSG_LOCATION_NOT_FOUND;
                } else {
                    // The given place keeps its own coordinates; only the key, the time zone and
                    // the name are filled in from the found place.
                    location.setLocationKey(place.getLocationKey());
                    location.timeZoneId = place.timeZoneId;
                    // A non-empty cityName wins over the found name, and the chosen name is also
                    // saved as cur_location_name.
                    location.locationName = TextUtils.isEmpty(location.cityName) ? place.locationName : location.cityName;
                    AppPreferences prefs = AppPreferences.getInstance();
                    // Saved as JSON under the key that reload reads, so the next reload picks up
                    // this place.
                    prefs.putString("home_location_model", location.toJson());
                    prefs.putString("cur_location_name", location.locationName);
                    message = MainActivity.MSG_LOCATION_FOUND;
                }
            } catch (IOException e) {
                // Only an IOException becomes the failed message; any other exception ends the
                // thread with no message sent.
                message = MainActivity.MSG_LOCATION_FAILED;
            }
            // Read when the lookup ends; with no handler the outcome is dropped, although the
            // place is already saved.
            Handler handler = MainActivity.messageHandler;
            if (handler != null) {
                handler.sendEmptyMessage(message);
            }
        }).start();
    }

    /** Reads the saved home place again and loads its weather. */
    public void reload() {
        try {
            // With nothing saved, the default "{}" is parsed. A JSON error leaves home as it was,
            // and refresh still runs with it.
            home = WeatherUtils.parseLocationModel(AppPreferences.getInstance().getString("home_location_model", "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        refresh();
    }

    /** Loads the home weather again; the notification and widgets follow when it comes. */
    public void refresh() {
        // A place with no key has not been looked up yet, so no request is sent.
        if (home != null && home.getLocationKey() != null) {
            // The callback always passes false, so each finished request redraws the widget and
            // the notification.
            WeatherRequests.requestWeather(this, home, () -> setUpdating(false));
        }
    }

    /** Ends an update (false): the notification and widgets redraw from the home weather held. */
    public void setUpdating(boolean updating) {
        // true does nothing; false with no home place or no weather data also does nothing.
        if (!updating && home != null && home.getWeatherData() != null) {
            showWeather();
        }
    }

    /** Redraws the widgets; keeps the ongoing notification with the home weather while it is enabled. */
    private void showWeather() {
        // The widget redraws even when the notification is turned off.
        WeatherWidget4x1.update(this, home);
        NotificationManager manager = getSystemService(NotificationManager.class);
        // Off by default. When off, cancel removes a notification posted earlier.
        if (!AppPreferences.getInstance().getBoolean("enable_notification", false)) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        // Created on every redraw; creating a channel that already exists does not make a second
        // one. Low importance keeps it silent.
        manager.createNotificationChannel(new NotificationChannel("weather", "Weather", NotificationManager.IMPORTANCE_LOW));
        CurrentConditions current = home.getWeatherData().current;
        // Ongoing, so the user cannot swipe it away; the fixed id makes each call replace the
        // previous one.
        manager.notify(NOTIFICATION_ID, new Notification.Builder(this, "weather")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(home.locationName)
                .setContentText(WeatherUtils.formatTemperature(current.temperature) + "  " + current.weatherText)
                .setOngoing(true)
                .build());
    }
}
