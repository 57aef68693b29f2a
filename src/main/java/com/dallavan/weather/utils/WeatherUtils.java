/*
 * Static helpers shared by the screens and widgets: a network check, reverse geocoding, storing
 * the places list and a custom wallpaper, and formatting weather values. Saved places and all unit
 * choices are read through AppPreferences, so init must have run before those calls.
 */
package com.dallavan.weather.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.bstech.weatherlib.models.LocationModel;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class WeatherUtils {

    private static final String SAVED_LOCATIONS = "saved_locations";

    private WeatherUtils() {
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network getActiveNetworkInfo gives null, which counts as not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The locality Geocoder gives for the position, or null. */
    public static String getCityName(Context context, double latitude, double longitude) {
        try {
            // Asks for a single address. Any exception returns null, the same as an empty result.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
        } catch (Exception e) {
            return null;
        }
    }

    public static LocationModel parseLocationModel(String json) throws JSONException {
        return LocationModel.fromJson(json);
    }

    /** The places added in the locations screen, in their order; empty until there are some. */
    public static List<LocationModel> getSavedLocations(Context context) {
        List<LocationModel> locations = new ArrayList<>();
        try {
            // Places are stored as a JSON array whose elements are read back with getString and
            // parsed one by one. The default "[]" gives an empty list.
            JSONArray array = new JSONArray(AppPreferences.getInstance().getString(SAVED_LOCATIONS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                locations.add(parseLocationModel(array.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locations;
    }

    public static void saveLocations(List<LocationModel> locations) {
        JSONArray array = new JSONArray();
        for (LocationModel location : locations) {
            // Whatever toJson returns becomes one array element and is later read back through
            // getString, so it must survive a round trip through its string form.
            array.put(location.toJson());
        }
        AppPreferences.getInstance().putString(SAVED_LOCATIONS, array.toString());
    }

    /** The user's own wallpaper, kept in the app's files; null when there is none. */
    public static Bitmap loadCustomWallpaper(Context context) {
        // Reads the file name that saveCustomWallpaper writes, since openFileOutput stores into
        // getFilesDir. decodeFile gives null when no file exists or it cannot be decoded.
        return BitmapFactory.decodeFile(new File(context.getFilesDir(), "custom_wallpaper").getPath());
    }

    public static void saveCustomWallpaper(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = context.openFileOutput("custom_wallpaper", Context.MODE_PRIVATE)) {
            // Re-encodes the picked image as PNG, so the stored copy is lossless; PNG ignores the
            // quality argument.
            BitmapFactory.decodeStream(in).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** °C or °F as the "is_celsius_unit" setting chooses; values come in °C. */
    public static String formatTemperature(double celsius) {
        // The setting defaults to false, so °F is shown until a choice is saved. For example, 18
        // °C gives 18 × 9 / 5 + 32 = 64.4, which rounds to 64°F.
        boolean isCelsius = AppPreferences.getInstance().getBoolean("is_celsius_unit", false);
        return Math.round(isCelsius ? celsius : celsius * 9 / 5 + 32) + (isCelsius ? "°C" : "°F");
    }

    public static String formatWind(double kmh) {
        return format("is_metric_wind", kmh, 0.621371, "km/h", "mph");
    }

    public static String formatPressure(double mb) {
        return format("is_metric_pressure", mb, 0.02953, "mb", "inHg");
    }

    public static String formatDistance(double km) {
        return format("is_metric_distance", km, 0.621371, "km", "mi");
    }

    public static String formatPrecipitation(double mm) {
        return format("is_metric_precipitation", mm, 0.03937, "mm", "in");
    }

    /** The metric value, or the imperial one (value × factor), as the setting under key chooses. */
    private static String format(String key, double metric, double factor, String metricUnit, String imperialUnit) {
        boolean isMetric = AppPreferences.getInstance().getBoolean(key, false);
        // Shows imperial units while the key is unset, with one decimal in the default locale. For
        // example, 1013 mb with factor 0.02953 gives 29.9 inHg.
        return String.format(Locale.getDefault(), "%.1f %s",
                isMetric ? metric : metric * factor, isMetric ? metricUnit : imperialUnit);
    }

    /**
     * A linear scan; an empty array gives false.
     */
    public static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }
}
