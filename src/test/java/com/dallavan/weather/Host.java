package com.dallavan.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/**
 * Does the Android host's part under Robolectric: creates WeatherService and binds it, hands it
 * the intents the app starts it with, and runs the main looper while background work goes on.
 */
public class Host {

    public final Application app = RuntimeEnvironment.getApplication();
    public ServiceController<WeatherService> service;
    public ActivityController<MainActivity> controller;

    public MainActivity start() {
        service = Robolectric.buildService(WeatherService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WeatherService.class), service.get().onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(300);
        return controller.get();
    }

    /** Runs the main looper and the service for about this many milliseconds. */
    public void idle(int millis) {
        for (int i = 0; i < millis; i += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                service.get().onStartCommand(intent, 0, 0);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the drawer finish its slide: DrawerLayout does not animate by itself here. */
    public void settle(DrawerLayout drawer) {
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    public void stop() {
        controller.pause().stop().destroy();
        service.destroy();
    }
}
