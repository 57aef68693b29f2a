/*
 * Shows an hourly forecast list for one location, either the upcoming hours (tab mode) or the
 * hours of one chosen day, and keeps it current from weather-library callbacks. onCreateView reads
 * the arguments written by the two static factories, builds the adapter over the shared
 * hourlyItems list, registers with ListenerManager under the location key and then sends the
 * matching request. The onForecastReplaced and onForecastPrepended callbacks change hourlyItems in
 * place and post MSG_REFRESH to the handler, which redraws the adapter and hides the loading
 * indicator. onDestroyView unregisters the listener and drops pending refreshes, and onDestroy
 * releases the banner ad.
 */
package com.dallavan.weather.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import weather.lib.core.listener.ListenerManager;
import weather.lib.core.listener.WeatherDataListener;
import weather.lib.core.request.WeatherRequests;
import weather.lib.core.util.DateTimeUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.weather.MyApplication;
import com.dallavan.weather.utils.BannerAdHelper;
import com.dallavan.weather.utils.WeatherUtils;
import com.dallavan.weather.ui.adapters.HourlyDetailsAdapter;
import com.dallavan.weather.ui.views.AVLoadingIndicatorView;
import com.bstech.weatherlib.models.CurrentConditions;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.bstech.weatherlib.models.MinutelyForecast;
import com.bstech.weatherlib.models.WeatherAlert;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.top.weather.forecast.accu.R;

import java.util.ArrayList;
import java.util.List;

public class HourlyDetailsFragment extends ExitAdController implements WeatherDataListener {

    /**
     * The only message the handler acts on; any other 'what' value passes straight to the base
     * handler.
     */
    private static final int MSG_REFRESH = 11;
    /**
     * These three argument keys are written by the factories below and read back in onCreateView,
     * so a key changed in one place must change in the other.
     */
    private static final String KEY_NEXT_24_HOURS = "next_24_hours";
    private static final String KEY_EPOCH_DATE_TIME = "epoch_date_time";
    private static final String KEY_DAY_NUMBER = "day_number";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_hourly)
    RecyclerView rvHourly;
    @BindView(R.id.fl_ad_banner)
    FrameLayout flBannerAd;

    @BindView(R.id.fl_ad_banner_top)
    FrameLayout flBannerAdTop;
    @BindView(R.id.loading_indicator_view)
    AVLoadingIndicatorView loadingIndicatorView;
    private HourlyDetailsAdapter adapter;
    private BannerAdHelper bannerAd;

    /**
     * Built with no Looper, so it runs on the thread that constructs the fragment. It lets
     * callbacks hand the redraw to that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH) {
                // The adapter holds the same list object as hourlyItems, so redrawing is enough to
                // show whatever the callbacks changed.
                adapter.notifyDataSetChanged();
                loadingIndicatorView.hide();
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Filled in onCreateView; its location key is the key used both to register and to unregister
     * with ListenerManager.
     */
    private LocationModel locationModel = new LocationModel();
    private List<HourlyForecast> hourlyItems;

    /**
     * -1 in upcoming-hours mode; otherwise the day number from the arguments, where 0 is today and
     * needs its earlier hours fetched.
     */
    private int selectedDay = -1;

    @Override
    public void onForecastReplaced(List<HourlyForecast> hourly, LocationModel location) {
        // This check drops callbacks that arrive after the view is gone.
        if (getView() != null) {
            // Replaces the contents instead of the list object, because the adapter keeps a
            // reference to this list.
            hourlyItems.clear();
            hourlyItems.addAll(hourly);
            // For today no refresh is sent here; onForecastPrepended is the callback in this class
            // that sends one after putting earlier hours at the front.
            if (selectedDay == 0)
                WeatherRequests.requestEarlierHours(getActivity(), location);
            else
                handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    @Override
    public void onForecastPrepended(List<HourlyForecast> hourly, LocationModel location) {
        // Skips callbacks once the view is gone, as onForecastReplaced does, because the list and
        // views belong to the view's lifetime.
        if (getView() != null) {
            // Remove duplicate data points.
            if (hourlyItems.size() > 0 && hourly.size() > 0 &&
                    hourlyItems.get(0).epochDateTime <= hourly.get(hourly.size() - 1).epochDateTime) {
                // Drops the last incoming item, which changes the caller's list. Example: if the
                // held list starts at epoch 1000 and the incoming list ends at 1000 (or 1100),
                // that last item goes; if it ends at 900, nothing is dropped.
                hourly.remove(hourly.get(hourly.size() - 1));
            }
            // Inserted at index 0 so the earlier hours come before the hours already shown.
            hourlyItems.addAll(0, hourly);
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details, container, false);
        ButterKnife.bind(this, view);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> closeFragment());

        Bundle args = getArguments();
        if (args != null) {
            // The time zone is used for the adapter, the day title and the location model.
            String timeZoneId = args.getString("time_zone_id");
            if (!MyApplication.isPremium) {

                // The banner goes in the top frame only when the remote value is exactly 1; any
                // other value, including an unset one, uses the bottom frame.
                long atTop = FirebaseRemoteConfig.getInstance().getLong("banner_at_top");
                bannerAd = new BannerAdHelper.Builder(requireActivity(), atTop == 1 ? flBannerAdTop : flBannerAd)
                        .setFacebookAdId(getString(R.string.facebook_banner_ad_id))
                        .setAdmobAdId(getString(R.string.admob_banner_id))
                        .build();
                bannerAd.loadAd();
            }
            // Created only when arguments exist, so the callbacks rely on the fragment having been
            // built through one of the factories.
            hourlyItems = new ArrayList<>();
            adapter = new HourlyDetailsAdapter(getActivity(), hourlyItems, timeZoneId);
            rvHourly.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvHourly.setAdapter(adapter);

            String locationKey = args.getString("location_key");

            boolean next24Hours = args.getBoolean(KEY_NEXT_24_HOURS);
            // In upcoming-hours mode the epoch is 0 and is not used.
            long epochDateTime = !next24Hours ? args.getLong(KEY_EPOCH_DATE_TIME) : 0;
            selectedDay = next24Hours ? -1 : args.getInt(KEY_DAY_NUMBER);

            String title;
            if (next24Hours) {
                // Premium users get the 72-hour title, which matches the isPremium flag passed to
                // requestHourly below.
                if (MyApplication.isPremium)
                    title = getString(R.string.next_72_hours);
                else
                    title = getString(R.string.next_24_hours);
            } else {
                if (selectedDay == 0)
                    title = getString(R.string.today);
                else
                    title = DateTimeUtils.formatTime(timeZoneId, epochDateTime, "EEE, MMM dd");
            }
            toolbar.setTitle(title);

            locationModel.timeZoneId = timeZoneId;
            // The created time is set to the current moment in milliseconds, written as a string.
            locationModel.setCreatedTime("" + System.currentTimeMillis());
            locationModel.setLocationKey(locationKey);
            // Registration comes before either request below is sent, so any callback for this key
            // that the request leads to finds the fragment registered.
            ListenerManager.getInstance().register(this, locationModel.getLocationKey());

            if (next24Hours) {
                locationModel.setTabIndex(args.getInt("tab_"));
                WeatherRequests.requestHourly(getContext(), locationModel, MyApplication.isPremium);
            } else {
                // Without a network the day request is skipped and the spinner hidden at once. The
                // upcoming-hours request above is sent either way.
                if (WeatherUtils.isNetworkConnected(requireContext()))
                    WeatherRequests.requestHourlyForDay(getContext(), locationModel,
                            epochDateTime, selectedDay,
                            timeZoneId);
                else
                    loadingIndicatorView.hide();
            }
            // Offline users get the toast in both modes.
            if (!WeatherUtils.isNetworkConnected(requireContext()))
                Toast.makeText(getContext(), R.string.network_not_found, Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // bannerAd stays null for premium users, or when no arguments were given.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Guarded because the key comes from the arguments and may be null.
        if (locationModel != null && locationModel.getLocationKey() != null)
            ListenerManager.getInstance().unregister(locationModel.getLocationKey());
        // Drops any queued refresh so handleMessage cannot run against views that are being torn
        // down.
        handler.removeMessages(MSG_REFRESH);
        flBannerAd = null;
        super.onDestroyView();
    }

    /**
     * Current, daily, minutely and alert data are not used here; only the hourly callbacks change
     * this screen.
     */
    @Override
    public void onCurrentLoaded(CurrentConditions current, LocationModel locationModel) {
    }

    @Override
    public void onDailyLoaded(List<DailyForecast> daily, LocationModel locationModel) {
    }

    @Override
    public void onMinutelyLoaded(List<MinutelyForecast> minutely, LocationModel locationModel) {
    }

    @Override
    public void onAlertsLoaded(List<WeatherAlert> alerts, LocationModel locationModel) {
    }

    /**
     * Return a new HourlyDetailsFragment instance showing the upcoming hours for the given tab
     */
    public static HourlyDetailsFragment newInstanceForTab(
            int pos,
            String locationKey,
            String timeZoneId) {
        // Sets the upcoming-hours flag and the tab index and leaves out the day number and epoch,
        // which onCreateView does not read in this mode.
        Bundle args = new Bundle();
        args.putInt("tab_", pos);
        args.putString("location_key", locationKey);
        args.putBoolean(KEY_NEXT_24_HOURS, true);
        args.putString("time_zone_id", timeZoneId);

        HourlyDetailsFragment fragment = new HourlyDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Return a new HourlyDetailsFragment instance for the given day
     */
    public static HourlyDetailsFragment newInstanceForDay(
            String locationKey,
            String timeZoneId,
            long epochDateTime,
            int dayNumber) {
        // Clears the upcoming-hours flag so onCreateView reads the day number and epoch given
        // here.
        Bundle args = new Bundle();
        args.putString("location_key", locationKey);
        args.putInt(KEY_DAY_NUMBER, dayNumber);
        args.putBoolean(KEY_NEXT_24_HOURS, false);
        args.putString("time_zone_id", timeZoneId);
        args.putLong(KEY_EPOCH_DATE_TIME, epochDateTime);

        HourlyDetailsFragment fragment = new HourlyDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
