/*
 * One pager page that draws a place's weather: current conditions, wind, pressure, visibility,
 * precipitation, the hourly and daily lists and, on the home page, alerts and next-hour
 * precipitation. The place comes from the arguments and can be replaced by setLocation, which
 * loads it by key or hands a keyless home place to WeatherService, or by updateLocation for a
 * place already loaded. load redraws only if the place has not been replaced while the request
 * ran. Every drawing method reads through weather, which is null while there is no view, so they
 * can be called at any time; detail screens open through the parent MainFragment.
 */
package com.dallavan.weather.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.bstech.weatherlib.models.MinutelyForecast;
import com.bstech.weatherlib.models.WeatherAlert;
import com.bstech.weatherlib.models.WeatherData;
import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.adapters.HourlyDetailsAdapter;
import com.dallavan.weather.utils.AppPreferences;
import com.dallavan.weather.utils.WeatherUtils;
import com.top.weather.forecast.accu.R;

import weather.lib.core.request.WeatherRequests;
import weather.lib.core.util.DateTimeUtils;

/** One page of the pager: the weather of one place. The place may change while the page lives. */
public class WeatherFragment extends Fragment {

    /**
     * 30 minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
     */
    private static final long STALE_MILLIS = 30 * 60 * 1000;

    /**
     * Replaced by setLocation or updateLocation; its weather data is held on this object once
     * loaded.
     */
    private LocationModel location;

    public static WeatherFragment newInstance(LocationModel location) {
        Bundle args = new Bundle();
        // Stored as an argument so the system can rebuild the page with its place.
        args.putSerializable("location", location);
        WeatherFragment fragment = new WeatherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A place already set wins; the argument is read only when none is.
        if (location == null) {
            location = (LocationModel) requireArguments().getSerializable("location");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather, container, false);
        ((RecyclerView) view.findViewById(R.id.rv_hourly)).setLayoutManager(new LinearLayoutManager(getContext()));
        // location is read at click time, so the details, opened on tab 0, are for the place shown
        // then.
        view.findViewById(R.id.text_hourly).setOnClickListener(v -> showDetails(
                HourlyDetailsFragment.newInstanceForTab(0, location.getLocationKey(), location.timeZoneId)));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Weather already held is drawn at once, and a place with a key is loaded; a place without
        // a key shows nothing until a later call.
        if (location.getWeatherData() != null) {
            refreshViews();
        } else if (!TextUtils.isEmpty(location.getLocationKey())) {
            load();
        }
    }

    /** Shows another place: loads it by key, or hands a home place without a key to WeatherService. */
    public void setLocation(LocationModel location) {
        this.location = location;
        // A place with no key goes to WeatherService, which finds and saves the key; this page is
        // not redrawn from here.
        if (TextUtils.isEmpty(location.getLocationKey())) {
            Intent intent = new Intent(requireContext(), WeatherService.class);
            intent.putExtra("LocationModel", location);
            intent.setAction("action_weather_home");
            // requireContext throws when the page is not attached.
            requireContext().startService(intent);
        } else {
            load();
        }
    }

    /** Shows a place whose weather is loaded already. */
    public void updateLocation(LocationModel location) {
        // No request is made, so the place must already carry its weather for anything new to be
        // drawn.
        this.location = location;
        refreshViews();
    }

    private void load() {
        // Captures the place being loaded so that a late reply for a replaced place can be told
        // apart.
        LocationModel loading = location;
        setLoading(true);
        WeatherRequests.requestWeather(getContext(), loading, () -> {
            // Compares identity: if A is set, then B before A replies, A's reply is dropped and
            // only B's reply hides the indicator and redraws.
            if (loading == location) {
                setLoading(false);
                refreshViews();
                // getActivity is null after detach; instanceof fails on null, so that case is
                // skipped.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    public void setLoading(boolean loading) {
        // With no view yet, or after it is destroyed, there is nothing to show.
        if (getView() != null) {
            getView().findViewById(R.id.loading_indicator_view).setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /** The page came into view, or a minute passed: stale weather loads again, else the time redraws. */
    public void onPageShown() {
        WeatherData data = weather();
        // With no data the page only redraws. Data 31 minutes old is over the 30-minute limit and
        // loads again; at 29 minutes only the time is redrawn.
        if (data != null && System.currentTimeMillis() - data.loadedTime > STALE_MILLIS) {
            load();
        } else {
            updateCurrentWeather();
        }
    }

    public void refreshViews() {
        // Each step reads weather itself and returns when it is null, so a page with no view or no
        // data draws nothing.
        updateCurrentWeather();
        updateWindViews();
        updatePressureViews();
        updateDistanceViews();
        updatePrecipitationViews();
        updateHourlyForecast();
        updateDailyForecast();
        refreshFeatures();
    }

    /** The home page shows alerts and minute precipitation while their settings are on. */
    public void refreshFeatures() {
        WeatherData data = weather();
        if (data == null) {
            return;
        }
        // Only a place of type home, in any letter case, shows these sections.
        boolean home = "home".equalsIgnoreCase(location.getType());
        StringBuilder alerts = new StringBuilder();
        for (WeatherAlert alert : data.alerts) {
            // Descriptions are joined by newlines, so two alerts give two lines; with no alerts
            // the text is empty and hidden.
            alerts.append(alerts.length() > 0 ? "\n" : "").append(alert.description);
        }
        // Shown only on the home page, with at least one alert and the setting on, which is the
        // default.
        show(R.id.text_alerts, alerts.toString()).setVisibility(home && alerts.length() > 0
                && AppPreferences.getInstance().getBoolean("enable_weather_alerts", true) ? View.VISIBLE : View.GONE);
        double precipitation = 0;
        // Sums every minute's amount into the next-hour total; an empty list gives 0.
        for (MinutelyForecast minute : data.minutely) {
            precipitation += minute.precipitation;
        }
        // Shown on the home page whenever the setting is on, even when the total is 0.
        show(R.id.text_minutely, "Next hour: " + WeatherUtils.formatPrecipitation(precipitation)).setVisibility(home
                && AppPreferences.getInstance().getBoolean("enable_minutely", true) ? View.VISIBLE : View.GONE);
    }

    public void updateCurrentWeather() {
        WeatherData data = weather();
        if (data != null) {
            // The time now in the place's zone; the formatter gets seconds, hence the division by
            // 1000.
            show(R.id.text_time, DateTimeUtils.formatTime(location.timeZoneId, System.currentTimeMillis() / 1000, "EEE HH:mm"));
            show(R.id.text_temperature, WeatherUtils.formatTemperature(data.current.temperature));
            show(R.id.text_condition, data.current.weatherText);
        }
    }

    public void updateHourlyForecast() {
        WeatherData data = weather();
        // A new adapter on each call replaces the previous list.
        if (data != null) {
            ((RecyclerView) requireView().findViewById(R.id.rv_hourly))
                    .setAdapter(new HourlyDetailsAdapter(getContext(), data.hourly, location.timeZoneId));
        }
    }

    public void updateDailyForecast() {
        WeatherData data = weather();
        if (data == null) {
            return;
        }
        LinearLayout layoutDaily = requireView().findViewById(R.id.layout_daily);
        // Cleared first, so repeated redraws do not stack rows.
        layoutDaily.removeAllViews();
        for (int i = 0; i < data.daily.size(); i++) {
            DailyForecast day = data.daily.get(i);
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_row, layoutDaily, false);
            row.setText(DateTimeUtils.formatTime(location.timeZoneId, day.epochDate, "EEE dd") + "   "
                    + WeatherUtils.formatTemperature(day.minTemperature) + " / "
                    + WeatherUtils.formatTemperature(day.maxTemperature) + "   " + day.weatherText);
            // A copy of i, because the lambda needs an effectively final value; the first day is
            // 0.
            int dayNumber = i;
            // Opens the details of that day for the place held when the click happens.
            row.setOnClickListener(v -> showDetails(HourlyDetailsFragment.newInstanceForDay(
                    location.getLocationKey(), location.timeZoneId, day.epochDate, dayNumber)));
            layoutDaily.addView(row);
        }
    }

    public void updateWindViews() {
        WeatherData data = weather();
        if (data != null) {
            show(R.id.text_wind, "Wind: " + WeatherUtils.formatWind(data.current.windSpeed));
        }
    }

    public void updatePressureViews() {
        WeatherData data = weather();
        if (data != null) {
            show(R.id.text_pressure, "Pressure: " + WeatherUtils.formatPressure(data.current.pressure));
        }
    }

    public void updateDistanceViews() {
        WeatherData data = weather();
        if (data != null) {
            show(R.id.text_visibility, "Visibility: " + WeatherUtils.formatDistance(data.current.visibility));
        }
    }

    public void updatePrecipitationViews() {
        WeatherData data = weather();
        if (data != null) {
            show(R.id.text_precipitation, "Precipitation: " + WeatherUtils.formatPrecipitation(data.current.precipitation));
        }
    }

    /**
     * requireView throws without a view; callers reach this only after weather returned data.
     */
    private TextView show(int id, String text) {
        TextView view = requireView().findViewById(id);
        view.setText(text);
        return view;
    }

    /** The place's weather once it is loaded and the page has its views; else null. */
    private WeatherData weather() {
        // Checks the view first, so the drawing methods that call requireView run only when a view
        // exists.
        return getView() == null ? null : location.getWeatherData();
    }

    /**
     * Needs this page to sit inside MainFragment, or the cast fails.
     */
    private void showDetails(HourlyDetailsFragment fragment) {
        ((MainFragment) requireParentFragment()).showFragment(fragment);
    }
}
