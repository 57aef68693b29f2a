package weather.lib.core.request;

import android.content.Context;

import com.bstech.weatherlib.models.LocationModel;

public final class WeatherRequests {

    private WeatherRequests() {
    }

    public static void requestHourly(Context context, LocationModel location, boolean extended) {
    }

    public static void requestHourlyForDay(Context context, LocationModel location, long epochDateTime,
                                           int dayNumber, String timeZoneId) {
    }

    public static void requestEarlierHours(Context context, LocationModel location) {
    }
}
