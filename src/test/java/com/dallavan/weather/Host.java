/*
 * Drives the app as a device would. start serves sample weather, binds a WeatherService built by
 * hand and launches MainActivity. idle then pumps the main looper, hands queued service intents to
 * the service and answers permission prompts. Tests call start first, then clicks, taps and
 * locate, each of which idles afterwards, and call end or stop last.
 */
package com.dallavan.weather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.MainActivity;
import com.dallavan.weather.ui.SetupUnitValueFragment;
import com.karumi.dexter.DexterActivity;
import com.top.weather.forecast.accu.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import weather.server.WeatherServer;

/**
 * The Android host's part under Robolectric: serves the sample weather (the IP lookup reaches it
 * through the JVM's proxy settings), binds WeatherService and hands it its intents, answers the
 * permission request with what is granted, and runs the main looper while background work goes on.
 */
public class Host {

    /**
     * Static, so the sample server starts once per JVM and every later start reuses it.
     */
    private static boolean serving;
    public final Application app = RuntimeEnvironment.getApplication();
    public ServiceController<WeatherService> service;
    public ActivityController<MainActivity> controller;
    /** Whether start leaves the first run's unit setup open; else it ends it as a user would. */
    public boolean stayInSetup;

    /** Serves a weather data file and points the weather library and the IP lookup at it. */
    public static void serve(String dataFile) throws Exception {
        // Port 0 lets the server choose a free port, which is then read back for the properties.
        int port = WeatherServer.start(0, dataFile).getAddress().getPort();
        System.setProperty("weather.server", "http://localhost:" + port);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + port);
        serving = true;
    }

    /** Opens MainActivity as the launcher does and lets its first work run. */
    public MainActivity start() {
        try {
            if (!serving) {
                serve("stubs/weather/server/places.json");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Enables the network provider so that locate can answer the app's location requests.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        service = Robolectric.buildService(WeatherService.class).create();
        // Robolectric does not start services by itself; this makes bindService hand the app the
        // binder of the service created above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WeatherService.class), service.get().onBind(null));
        // setup runs create, start and resume, and makes the window visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // On a first run the unit setup screen is on top; tapping its child at index 5 leaves it.
        if (top() instanceof SetupUnitValueFragment && !stayInSetup) {
            tap(5);
        }
        // Gives the app about 1.5 s of looper and service work before returning.
        idle(1500);
        return controller.get();
    }

    public MainActivity activity() {
        return controller.get();
    }

    public <T extends View> T view(int id) {
        return activity().findViewById(id);
    }

    /** The message of the dialog shown last. */
    public static String dialogMessage() {
        // Expects that a dialog has been shown and that it has the standard message view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    public Fragment top() {
        return activity().getSupportFragmentManager().findFragmentById(R.id.layout_main);
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public void click(int id) {
        click(view(id));
    }

    public void click(View view) {
        view.performClick();
        // Idles after every click so that the click's posted work and service calls finish before
        // the next step.
        idle(500);
    }

    /** Taps the row of the screen on top. */
    public void tap(int row) {
        // Counts from 0 over the direct children of the top fragment's root view.
        click(((ViewGroup) top().requireView()).getChildAt(row));
    }

    /**
     * The device is at a position: the dialog Play services shows where they are missing is
     * cancelled, as a user would, and LocationManager reports it; twice, as the first fix is far
     * from the unset home and MainActivity asks again.
     */
    public void locate(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Each round waits for the dialog, cancels it, and then feeds a fix stamped with the
        // current wall-clock and elapsed times so that it is not stale.
        for (int i = 0; i < 2; i++) {
            idle(300);
            ShadowDialog.getLatestDialog().cancel();
            idle(500);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
            idle(1500);
        }
    }

    /** Runs the main looper and the service for about this many milliseconds. */
    public void idle(int millis) {
        // Steps of 20 ms: idle(1500) makes 75 rounds, and idle(0) only drains the looper once at
        // the end.
        for (int i = 0; i < millis; i += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            // Under Robolectric started services are only queued, so every queued intent is passed
            // to the single service instance here.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                service.get().onStartCommand(intent, 0, 0);
            }
            intent = shadowOf(app).peekNextStartedActivity();
            // Only a Dexter permission activity is handled; other started activities stay queued
            // for tests to read.
            if (intent != null && new ComponentName(app, DexterActivity.class).equals(intent.getComponent())) {
                Activity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity())
                        .setup().get();
                // Takes one more intent off the started-activity queue after the Dexter one.
                shadowOf(app).getNextStartedActivity();
                ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
                dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[] {app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)});
            }
            try {
                // A real sleep lets background threads, such as calls to the sample server, make
                // progress between looper drains.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the drawer finish its slide: DrawerLayout does not animate by itself here. */
    public void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms give about one second of looper time; each computeScroll moves the
        // slide one step.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    public void stop() {
        // Follows the lifecycle order, and destroys the service after the activity that bound it.
        controller.pause().stop().destroy();
        service.destroy();
    }

    /** Closes the app and forgets what a test bought. */
    public void end() {
        stop();
        // These are static and outlive a test, so they are reset for the next one.
        MyApplication.isPremium = false;
        BillingClient.ownedPurchases.clear();
    }

    public void restart() {
        // Gives a new activity and service but the same preferences and server, which is how tests
        // check what persists.
        stop();
        start();
    }

    /** The device's geocoder: every position lies in the locality set here. */
    @Implements(Geocoder.class)
    public static class GeocoderShadow {
        /**
         * Shared by all lookups; while it is null, getCityName returns null.
         */
        public static String locality;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The position and maxResults are ignored: the result is always one address with the
            // set locality.
            Address address = new Address(Locale.getDefault());
            address.setLocality(locality);
            return Collections.singletonList(address);
        }
    }
}
