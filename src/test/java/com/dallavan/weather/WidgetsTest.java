package com.dallavan.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.weather.ui.MainActivity;
import com.dallavan.weather.ui.MainFragment;
import com.dallavan.weather.widget.WeatherWidget4x1;
import com.top.weather.forecast.accu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Job 8: the home-screen widgets and the widgets screen. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void placedWidgetsShowHomeWeatherInChosenUnit() {
        MainActivity activity = host.start();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
        int[] ids = new int[5];
        for (int i = 0; i < 5; i++) {
            ids[i] = widgets.createWidget(WeatherWidget4x1.CLASSES.get(i), WeatherWidget4x1.LAYOUTS[i]);
        }
        assertEquals("Lisbon, Portugal 64°F Sunny ".repeat(5), shown(widgets, ids));
        ((ViewGroup) activity.findViewById(R.id.switch_temperature)).getChildAt(0).performClick();
        activity.stopWeatherUpdates();
        host.idle(100);
        assertEquals("Lisbon, Portugal 18°C Sunny ".repeat(5), shown(widgets, ids));
    }

    @Test
    public void drawerWidgetsListsFiveAndBackClosesIt() {
        MainActivity activity = host.start();
        activity.findViewById(R.id.nav_widgets).performClick();
        host.idle(100);
        assertEquals(5, ((ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.layout_main).getView())
                .getChildCount());
        activity.onBackPressed();
        host.idle(100);
        assertEquals(MainFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.layout_main).getClass());
    }

    private static String shown(ShadowAppWidgetManager widgets, int[] ids) {
        String text = "";
        for (int id : ids) {
            for (int i = 0; i < 3; i++) {
                text += ((TextView) ((ViewGroup) widgets.getViewFor(id)).getChildAt(i)).getText() + " ";
            }
        }
        return text;
    }
}
