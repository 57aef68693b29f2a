package com.dallavan.weather;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dallavan.weather.ui.MainActivity;
import com.dallavan.weather.utils.WeatherUtils;
import com.top.weather.forecast.accu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: manage locations. */
@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

    private final Host host = new Host();
    private MainActivity activity;

    @After
    public void tearDown() {
        host.stop();
    }

    private TextView row(int list, int index) {
        return (TextView) ((ViewGroup) activity.findViewById(list)).getChildAt(index);
    }

    private void add(String text) {
        TextView search = activity.findViewById(R.id.edit_search);
        search.setText(text);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.idle(500);
        row(R.id.layout_results, 0).performClick();
    }

    private void restart() {
        host.stop();
        activity = host.start();
    }

    private int pages() {
        return ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount();
    }

    private void addOsloAndTokyo() {
        activity = host.start();
        activity.findViewById(R.id.nav_manager_location).performClick();
        host.idle(100);
        add("os");
        add("tok");
        assertEquals("Oslo", row(R.id.layout_saved, 0).getText().toString());
        assertEquals(3, pages());
    }

    @Test
    public void searchAddTapAndRestart() {
        addOsloAndTokyo();
        row(R.id.layout_saved, 1).performClick();
        assertEquals("Tokyo", WeatherDataTest.text(activity, R.id.text_location));
        restart();
        assertEquals(3, pages());
    }

    @Test
    public void removeFirstOfTwo() {
        addOsloAndTokyo();
        row(R.id.layout_saved, 0).performLongClick();
        assertEquals(2, pages());
        row(R.id.layout_saved, 0).performClick();
        assertEquals("Tokyo", WeatherDataTest.text(activity, R.id.text_location));
        restart();
        assertEquals(2, pages());
        assertEquals("Tokyo", WeatherUtils.getSavedLocations(activity).get(0).locationName);
    }
}
