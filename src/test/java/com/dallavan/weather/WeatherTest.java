/*
 * Drives the weather app's main screen under Robolectric through a Host helper and checks what a
 * user would see: the home place from device position or IP, the dialogs for no network, denied
 * permission, location off and missing data, setup and unit settings, feature and notification
 * toggles, and the hourly lists. Each test first sets any outside state, such as permissions,
 * network, the geocoder shadow's locality, saved places, owned purchases or served data. It then
 * starts the app and restarts it when later state must reach a fresh launch.
 */
package com.dallavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bstech.weatherlib.models.LocationModel;
import com.dallavan.weather.ui.HourlyDetailsFragment;
import com.dallavan.weather.ui.MainFragment;
import com.dallavan.weather.utils.WeatherUtils;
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
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Collections;

/** The home place and its weather, dialogs, units, settings, hours. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    /**
     * JUnit builds a new WeatherTest for every test method, so each test drives its own Host.
     */
    private final Host host = new Host();

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so host.end is reached whichever assertion
        // failed.
        host.end();
    }

    @Test
    @Config(shadows = Host.GeocoderShadow.class)
    public void homeByDevicePositionIsTheNearestPlaceUnderTheGeocoderName() {
        // Granted before host.start, so the permission is already held at the first launch.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The static locality is set before start; the location text checked below must equal it.
        Host.GeocoderShadow.locality = "Frogner";
        host.start();
        host.locate(59.95, 10.70);
        assertEquals("Frogner", host.text(R.id.text_location));
        assertEquals("28°F", host.text(R.id.text_temperature));
    }

    @Test
    public void homeByIpShowsItsWeatherAndRedrawsOnTheMinute() {
        // No location permission is granted in this test, so the home is expected from the IP
        // lookup.
        host.start();
        assertEquals("Lisbon, Portugal", host.text(R.id.text_location));
        assertEquals("Wind: 8.7 mph", host.text(R.id.text_wind));
        assertEquals(View.GONE, host.view(R.id.layout_loading).getVisibility());
        ((TextView) host.view(R.id.text_time)).setText("");
        // The system sends ACTION_TIME_TICK once a minute; here the test sends it itself.
        host.activity().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        host.idle(100);
        assertTrue(host.text(R.id.text_time).length() > 0);
    }

    @Test
    public void dialogsForNoNetworkRationaleLocationOffAndNoData() throws Exception {
        // The connected state is kept so it can be put back after the offline launch.
        ConnectivityManager network = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // A null active network makes the device look offline to callers of getActiveNetworkInfo.
        shadowOf(network).setActiveNetworkInfo(null);
        host.start();
        assertEquals(host.app.getString(R.string.msg_network_not_found), Host.dialogMessage());
        // The network comes back before the restart, so the rest of this test runs online.
        shadowOf(network).setActiveNetworkInfo(connected);
        host.restart();
        host.click(R.id.text_location);
        // The rationale is a platform AlertDialog, which ShadowAlertDialog tracks; its OK must
        // start the app-details settings screen.
        host.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(host.activity()).getNextStartedActivity().getAction());

        // Granted but with location turned off, so the next launch is expected to ask for GPS.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        host.restart();
        assertEquals(host.app.getString(R.string.msg_enable_gps), Host.dialogMessage());
        // This prompt is an AndroidX AlertDialog, found through ShadowDialog instead; declining it
        // must still land on the IP home checked below.
        host.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        host.idle(1500);
        assertEquals("Lisbon, Portugal", host.text(R.id.text_location));

        // An IP result with an empty places list, served instead of the usual file to bring up the
        // no-data dialog.
        File data = File.createTempFile("nowhere", ".json");
        Files.writeString(data.toPath(), "{\"ip\":{\"lat\":0,\"lon\":0,\"city\":\"Sea\",\"country\":\"XX\"},\"places\":[]}");
        // Revoked so this launch does not go by the device position granted above.
        shadowOf(host.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Host.serve(data.getPath());
        try {
            host.restart();
            assertEquals(host.app.getString(R.string.msg_no_data), Host.dialogMessage());
            System.setProperty("http.proxyPort", "1");
            host.restart();
            assertEquals(View.GONE, host.view(R.id.layout_loading).getVisibility());
        } finally {
            // Runs even when an assertion above fails, so later tests are not served the empty
            // data.
            Host.serve("stubs/weather/server/places.json");
        }
    }

    @Test
    public void firstRunSetupTemperatureSwitchAndUnitSettingsRedrawThePage() {
        // Set before start, since this test walks through first-run setup.
        host.stayInSetup = true;
        host.start();
        host.tap(3);
        host.tap(5);
        host.idle(1500);
        assertEquals("Visibility: 16.0 km", host.text(R.id.text_visibility));
        ((ViewGroup) host.view(R.id.switch_temperature)).getChildAt(0).performClick();
        // If this is the Lisbon reading shown as 64°F in the notification test, (64 − 32) × 5 / 9
        // ≈ 17.8 gives the 18 here.
        assertEquals("18°C", host.text(R.id.text_temperature));
        // The daily rows on the first page must change unit too, shown as two temperatures split
        // by " / ".
        assertTrue(((TextView) day(0, 0)).getText().toString().contains("°C / "));
        host.click(R.id.nav_unit_setting);
        host.tap(1);
        host.tap(2);
        // The 8.7 mph of the IP-home test in metric: 8.7 × 1.609 ≈ 14.0.
        assertEquals("Wind: 14.0 km/h", host.text(R.id.text_wind));
        assertEquals("Pressure: 1021.0 mb", host.text(R.id.text_pressure));
        // A relaunch must open on MainFragment, so finished setup is not shown again.
        host.restart();
        assertTrue(host.top() instanceof MainFragment);
    }

    @Test
    public void featureAndNotificationSettings() {
        host.start();
        assertEquals("Strong wind until 18:00", host.text(R.id.text_alerts));
        host.click(R.id.nav_prepare);
        assertEquals(View.GONE, host.view(R.id.text_new_prepare).getVisibility());
        // tap(0) is pressed twice: the first press hides the alerts and the second brings them
        // back, while tap(1) leaves the minutely text hidden.
        host.tap(0);
        host.tap(1);
        assertEquals(View.GONE, host.view(R.id.text_alerts).getVisibility());
        assertEquals(View.GONE, host.view(R.id.text_minutely).getVisibility());
        host.tap(0);
        assertEquals(View.VISIBLE, host.view(R.id.text_alerts).getVisibility());
        host.activity().onBackPressed();
        NotificationManager manager = host.app.getSystemService(NotificationManager.class);
        host.click(R.id.nav_notification);
        host.tap(0);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Lisbon, Portugal", shadowOf(notification).getContentTitle());
        // Two spaces separate temperature and condition, and the check matches them exactly.
        assertEquals("64°F  Sunny", shadowOf(notification).getContentText());
        // Pressing the same switch again must cancel every notification.
        host.tap(0);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    /** Opens the hourly details from a view of a page and answers its rows. */
    private RecyclerView details(View entry) {
        // Fails the calling test at once if anything other than the hourly details opens, so row
        // checks never read the wrong screen.
        host.click(entry);
        assertTrue(host.top() instanceof HourlyDetailsFragment);
        return host.top().requireView().findViewById(R.id.rv_hourly);
    }

    private String title() {
        // Reads the toolbar of whatever fragment is on top, so call it only while the details
        // screen is showing.
        return ((Toolbar) host.top().requireView().findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static String hour(RecyclerView rows, int position) {
        // A fresh holder is built and bound for the position rather than read from laid-out
        // children, so rows off screen can be read too; every row is taken as view type 0.
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(holder, position);
        // The row text must start with an "HH:mm" time; a text starting "07:00" gives "07:00", and
        // one shorter than five characters throws.
        return ((TextView) holder.itemView).getText().toString().substring(0, 5);
    }

    /** A daily row of a page, in pager order. */
    private View day(int page, int row) {
        // getFragments() order is taken as pager order; requireView throws if that page has no
        // view yet.
        return ((ViewGroup) host.top().getChildFragmentManager().getFragments().get(page).requireView()
                .findViewById(R.id.layout_daily)).getChildAt(row);
    }

    @Test
    public void nextHoursAre24Or72ForPremium() {
        host.start();
        assertEquals(24, details(host.view(R.id.text_hourly)).getAdapter().getItemCount());
        assertEquals("Next 24 hours", title());
        host.activity().onBackPressed();
        host.idle(100);
        assertTrue(host.top() instanceof MainFragment);
        // Added to the billing stub's shared list before the restart, since every purchase query
        // there answers that list.
        BillingClient.ownedPurchases.add(new Purchase("com.top.weather.remove_ads", Purchase.PurchaseState.PURCHASED));
        host.restart();
        assertEquals(30, details(host.view(R.id.text_hourly)).getAdapter().getItemCount());
        assertEquals("Next 72 hours", title());
    }

    @Test
    public void todayStartsWithItsEarlierHoursAndNoHourTwice() {
        host.start();
        RecyclerView rows = details(day(0, 0));
        assertEquals("Today", title());
        // The list is expected to start six hours back, never before midnight: at 14:20 in Lisbon
        // first is 8, so row 0 is "08:00", there are 16 rows and row 15 is "23:00"; at 03:10 first
        // is 0.
        int first = Math.max(0, ZonedDateTime.now(ZoneId.of("Europe/Lisbon")).getHour() - 6);
        assertEquals(String.format("%02d:00", first), hour(rows, 0));
        // With rows running from first to 23:00 and exactly 24 − first of them, a repeated hour
        // would push the count over.
        assertEquals(24 - first, rows.getAdapter().getItemCount());
        assertEquals("23:00", hour(rows, 23 - first));
    }

    @Test
    public void aDayIsTheLocalDayOfThePlace() throws Exception {
        // Saved before start; its tz field names the zone whose day the rows must follow.
        WeatherUtils.saveLocations(Collections.singletonList(LocationModel.fromJson(
                "{\"key\":\"1003\",\"name\":\"Tokyo\",\"tz\":\"Asia/Tokyo\",\"lat\":35.7,\"lon\":139.7}")));
        host.start();
        // Row 1 of page 1, whose hours must begin at 00:00 in Tokyo.
        RecyclerView rows = details(day(1, 1));
        assertEquals("00:00", hour(rows, 0));
        // The expected count follows Tokyo's clock: at 10:xx it is 12 rows, and from 22:00 on it
        // stays at 24.
        assertEquals(Math.min(24, ZonedDateTime.now(ZoneId.of("Asia/Tokyo")).getHour() + 2), rows.getAdapter().getItemCount());
    }
}
