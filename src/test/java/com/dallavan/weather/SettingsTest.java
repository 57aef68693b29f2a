package com.dallavan.weather;

import static com.dallavan.weather.WeatherDataTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.weather.ui.MainActivity;
import com.dallavan.weather.ui.MainFragment;
import com.dallavan.weather.utils.AppPreferences;
import com.top.weather.forecast.accu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 6, 8, 9, 10 and 17: the temperature switch, unit, feature and notification settings, first-run units. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    /** Taps the switch at this row of the settings screen on top. */
    private void toggle(MainActivity activity, int row) {
        ViewGroup screen = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.layout_main).getView();
        screen.getChildAt(row).performClick();
        host.idle(500);
    }

    private void open(MainActivity activity, int navId) {
        activity.findViewById(navId).performClick();
        host.idle(100);
    }

    @Test
    public void temperatureSwitchRedrawsThePage() {
        MainActivity activity = host.start();
        ((ViewGroup) activity.findViewById(R.id.switch_temperature)).getChildAt(0).performClick();
        assertEquals("18°C", text(activity, R.id.text_temperature));
        TextView day = (TextView) ((ViewGroup) activity.findViewById(R.id.layout_daily)).getChildAt(0);
        assertTrue(day.getText().toString().contains("°C / "));
    }

    @Test
    public void unitSettingsRedrawThePages() {
        MainActivity activity = host.start();
        open(activity, R.id.nav_unit_setting);
        toggle(activity, 0);
        toggle(activity, 1);
        toggle(activity, 2);
        assertEquals("Wind: 14.0 km/h", text(activity, R.id.text_wind));
        assertEquals("Pressure: 1021.0 mb", text(activity, R.id.text_pressure));
        assertEquals("18°C", text(activity, R.id.text_temperature));
        TextView celsius = (TextView) ((ViewGroup) activity.findViewById(R.id.switch_temperature)).getChildAt(0);
        assertEquals(Color.BLACK, celsius.getCurrentTextColor());
    }

    @Test
    public void firstRunSetsUnitsUpBeforeTheMainScreen() {
        AppPreferences.getInstance().putBoolean("setup_unit_value", true);
        MainActivity activity = host.start();
        toggle(activity, 3);
        toggle(activity, 5);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.layout_main) instanceof MainFragment);
        host.idle(1500);
        assertEquals("Visibility: 16.0 km", text(activity, R.id.text_visibility));
        host.stop();
        host.start();
        assertTrue(host.controller.get().getSupportFragmentManager().findFragmentById(R.id.layout_main) instanceof MainFragment);
    }

    @Test
    public void featureSettingsShowAndHideTheHomeSections() {
        MainActivity activity = host.start();
        assertEquals("Strong wind until 18:00", text(activity, R.id.text_alerts));
        open(activity, R.id.nav_prepare);
        assertEquals(View.GONE, activity.findViewById(R.id.text_new_prepare).getVisibility());
        toggle(activity, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.text_alerts).getVisibility());
        toggle(activity, 1);
        assertEquals(View.GONE, activity.findViewById(R.id.text_minutely).getVisibility());
        toggle(activity, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_alerts).getVisibility());
    }

    @Test
    public void notificationShowsTheHomeWeatherWhileOn() {
        MainActivity activity = host.start();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        open(activity, R.id.nav_notification);
        toggle(activity, 0);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Lisbon, Portugal", shadowOf(notification).getContentTitle());
        assertEquals("64°F  Sunny", shadowOf(notification).getContentText());
        toggle(activity, 0);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}
