package com.dallavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bstech.weatherlib.models.LocationModel;
import com.dallavan.weather.ui.HourlyDetailsFragment;
import com.dallavan.weather.ui.MainActivity;
import com.dallavan.weather.utils.WeatherUtils;
import com.top.weather.forecast.accu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Collections;

/** Job 13: the hours after now, or of a chosen day, from the weather page. */
@RunWith(RobolectricTestRunner.class)
public class HourlyDetailsTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
        MyApplication.isPremium = false;
        BillingClient.ownedPurchases.clear();
    }

    /** Opens the hourly details from a view of the page (in pager order) and answers its rows. */
    private RecyclerView open(View entry) {
        entry.performClick();
        host.idle(800);
        Fragment top = host.controller.get().getSupportFragmentManager().findFragmentById(R.id.layout_main);
        assertTrue(top instanceof HourlyDetailsFragment);
        return top.requireView().findViewById(R.id.rv_hourly);
    }

    private static String title(RecyclerView rows) {
        return ((Toolbar) ((View) rows.getParent().getParent()).findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static String row(RecyclerView rows, int position) {
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView).getText().toString().substring(0, 5);
    }

    private View page(int number, int id) {
        Fragment main = host.controller.get().getSupportFragmentManager().findFragmentById(R.id.layout_main);
        return main.getChildFragmentManager().getFragments().get(number).requireView().findViewById(id);
    }

    @Test
    public void nextHoursAre24Or72ForPremium() {
        RecyclerView rows = open(host.start().findViewById(R.id.text_hourly));
        assertEquals("Next 24 hours", title(rows));
        assertEquals(24, rows.getAdapter().getItemCount());
        host.controller.get().onBackPressed();
        host.stop();
        BillingClient.ownedPurchases.add(new Purchase("com.top.weather.remove_ads", Purchase.PurchaseState.PURCHASED));
        rows = open(host.start().findViewById(R.id.text_hourly));
        assertEquals("Next 72 hours", title(rows));
        assertEquals(30, rows.getAdapter().getItemCount());
    }

    @Test
    public void todayStartsWithItsEarlierHoursAndNoHourTwice() {
        MainActivity activity = host.start();
        RecyclerView rows = open(((ViewGroup) activity.findViewById(R.id.layout_daily)).getChildAt(0));
        assertEquals("Today", title(rows));
        int first = Math.max(0, ZonedDateTime.now(ZoneId.of("Europe/Lisbon")).getHour() - 6);
        assertEquals(String.format("%02d:00", first), row(rows, 0));
        assertEquals(24 - first, rows.getAdapter().getItemCount());
        assertEquals("23:00", row(rows, 23 - first));
        activity.onBackPressed();
        host.idle(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.layout_main).getView()
                .findViewById(R.id.drawer_layout) != null);
    }

    @Test
    public void aDayIsTheLocalDayOfThePlace() throws Exception {
        WeatherUtils.saveLocations(Collections.singletonList(
                LocationModel.fromJson("{\"key\":\"1003\",\"name\":\"Tokyo\",\"tz\":\"Asia/Tokyo\",\"lat\":35.7,\"lon\":139.7}")));
        host.start();
        host.idle(500);
        RecyclerView rows = open(((ViewGroup) page(1, R.id.layout_daily)).getChildAt(1));
        assertEquals("00:00", row(rows, 0));
        int hour = ZonedDateTime.now(ZoneId.of("Asia/Tokyo")).getHour();
        assertEquals(Math.min(24, hour + 2), rows.getAdapter().getItemCount());
    }

    @Test
    public void offlineTheDayViewShowsTheToastAndNoSpinner() {
        host.start();
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView rows = open(((ViewGroup) page(0, R.id.layout_daily)).getChildAt(1));
        assertEquals("No network", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ((View) rows.getParent()).findViewById(R.id.loading_indicator_view).getVisibility());
    }
}
