package weather.lib.core.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.bstech.weatherlib.models.WeatherData;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import lib.net.http.util.HttpUtils;
import weather.lib.core.listener.ListenerManager;
import weather.lib.core.listener.WeatherDataListener;
import weather.lib.core.util.DateTimeUtils;

/**
 * Stand-in for the weather library's requests, over HTTP to the weather server that the system
 * property "weather.server" names. Weather results come on the main thread; the hourly requests
 * go to the listener that ListenerManager holds for the place's key.
 */
public final class WeatherRequests {

    private WeatherRequests() {
    }

    /** The place nearest the position, or null when none is near. Blocks. */
    public static LocationModel findLocation(double latitude, double longitude) throws IOException {
        List<LocationModel> places = places("/locations/geo?lat=" + latitude + "&lon=" + longitude);
        return places.isEmpty() ? null : places.get(0);
    }

    /** The places whose name holds the text. Blocks. */
    public static List<LocationModel> searchLocations(String text) throws IOException {
        return places("/locations/search?q=" + Uri.encode(text));
    }

    private static List<LocationModel> places(String path) throws IOException {
        String body = HttpUtils.get(url(path));
        if (body == null) {
            throw new IOException("No answer for " + path);
        }
        try {
            JSONArray array = new JSONArray(body);
            List<LocationModel> places = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                places.add(LocationModel.fromJson(array.getString(i)));
            }
            return places;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Loads the place's weather with its next 24 hours, keeps it on the place, then runs onLoaded. */
    public static void requestWeather(Context context, LocationModel location, Runnable onLoaded) {
        load(location, data -> {
            data.hourly.retainAll(comingHours(data, 24));
            location.setWeatherData(data);
            onLoaded.run();
        });
    }

    /** The next 24 hours, or 72 when extended. */
    public static void requestHourly(Context context, LocationModel location, boolean extended) {
        load(location, data -> deliver(location, l -> l.onForecastReplaced(comingHours(data, extended ? 72 : 24), location)));
    }

    /** The coming hours of the local day that holds the epoch. */
    public static void requestHourlyForDay(Context context, LocationModel location, long epochDateTime,
                                           int dayNumber, String timeZoneId) {
        load(location, data -> deliver(location, l -> l.onForecastReplaced(comingHours(data, Integer.MAX_VALUE).stream()
                .filter(hour -> sameDay(timeZoneId, hour.epochDateTime, epochDateTime))
                .collect(Collectors.toList()), location)));
    }

    /** Today's hours up to this one, in the place's time zone. */
    public static void requestEarlierHours(Context context, LocationModel location) {
        long now = System.currentTimeMillis() / 1000;
        load(location, data -> deliver(location, l -> l.onForecastPrepended(data.hourly.stream()
                .filter(hour -> hour.epochDateTime <= now && sameDay(location.timeZoneId, hour.epochDateTime, now))
                .collect(Collectors.toList()), location)));
    }

    private static List<HourlyForecast> comingHours(WeatherData data, int count) {
        long thisHour = System.currentTimeMillis() / 1000 / 3600 * 3600;
        return data.hourly.stream().filter(hour -> hour.epochDateTime >= thisHour).limit(count)
                .collect(Collectors.toList());
    }

    private static boolean sameDay(String timeZoneId, long epoch1, long epoch2) {
        return DateTimeUtils.formatTime(timeZoneId, epoch1, "yyyyMMdd")
                .equals(DateTimeUtils.formatTime(timeZoneId, epoch2, "yyyyMMdd"));
    }

    private static void deliver(LocationModel location, Consumer<WeatherDataListener> call) {
        WeatherDataListener listener = ListenerManager.getInstance().get(location.getLocationKey());
        if (listener != null) {
            call.accept(listener);
        }
    }

    private static String url(String path) {
        return System.getProperty("weather.server", "http://localhost:8800") + path;
    }

    private static void load(LocationModel location, Consumer<WeatherData> onLoaded) {
        String url = url("/weather/" + location.getLocationKey());
        new Thread(() -> {
            try {
                String body = HttpUtils.get(url);
                if (body != null) {
                    WeatherData data = new WeatherData(body);
                    new Handler(Looper.getMainLooper()).post(() -> onLoaded.accept(data));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).start();
    }
}
