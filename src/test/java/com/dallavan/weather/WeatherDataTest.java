package com.dallavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.dallavan.weather.ui.MainActivity;
import com.top.weather.forecast.accu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Jobs 2 to 5 and 18: the home place by device or by IP, MainActivity's dialogs, the weather page. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDataTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    @Config(shadows = Host.GeocoderShadow.class)
    public void homeByDevicePositionShowsNearestPlaceUnderGeocoderName() {
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Host.GeocoderShadow.locality = "Frogner";
        MainActivity activity = host.start();
        host.locate(59.95, 10.70);

        assertEquals("Frogner", text(activity, R.id.text_location));
        assertEquals("28°F", text(activity, R.id.text_temperature));
        assertEquals("Snow", text(activity, R.id.text_condition));
    }

    @Test
    public void homeByIpShowsItsWeatherInChosenUnitsAndRedrawsOnTheMinute() {
        MainActivity activity = host.start();

        assertEquals("Lisbon, Portugal", text(activity, R.id.text_location));
        assertEquals("64°F", text(activity, R.id.text_temperature));
        assertEquals("Wind: 8.7 mph", text(activity, R.id.text_wind));
        assertEquals("Pressure: 30.2 inHg", text(activity, R.id.text_pressure));
        assertEquals("Visibility: 9.9 mi", text(activity, R.id.text_visibility));
        assertEquals(5, ((android.view.ViewGroup) activity.findViewById(R.id.layout_daily)).getChildCount());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.layout_loading).getVisibility());

        ((TextView) activity.findViewById(R.id.text_time)).setText("");
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        host.idle(100);
        assertEquals(false, text(activity, R.id.text_time).isEmpty());
    }

    @Test
    public void withoutNetworkTheNoNetworkDialogShows() {
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.start();
        assertEquals(host.app.getString(R.string.msg_network_not_found), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void locationOffAndCancelFallsBackToIp() {
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setLocationEnabled(false);
        MainActivity activity = host.start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(host.app.getString(R.string.msg_enable_gps), message(dialog));
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.idle(2000);
        assertEquals("Lisbon, Portugal", text(activity, R.id.text_location));
    }

    @Test
    public void deniedPermissionAfterTappingThePlaceShowsRationale() {
        MainActivity activity = host.start();
        activity.findViewById(R.id.text_location).performClick();
        host.idle(300);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(rationale);
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle(100);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void whenNoPlaceMatchesTheNoDataDialogShows() throws Exception {
        File data = File.createTempFile("nowhere", ".json");
        Files.writeString(data.toPath(), "{\"ip\":{\"lat\":0,\"lon\":0,\"city\":\"Sea\",\"country\":\"XX\"},\"places\":[]}");
        Host.serve(data.getPath());
        try {
            host.start();
            assertEquals(host.app.getString(R.string.msg_no_data), message(ShadowDialog.getLatestDialog()));
        } finally {
            Host.serve("stubs/weather/server/places.json");
        }
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
