/*
 * Hosts the main screen: a navigation drawer, a location title, a temperature-unit switch, a
 * banner ad, and a ViewPager with one WeatherFragment page per location, where index 0 is a HOME
 * entry. The locations list is the same object the pager adapter reads, so every change to it is
 * followed by updateFragmentLocations, which pushes each location into its live page and then
 * tells the pager. The adapter records each page it creates by position and forgets it when that
 * page is destroyed; getFragment therefore returns null for pages that do not exist, and every
 * caller checks for that. Drawer items open overlay fragments through showFragment, some with
 * callbacks that redraw pages and home-screen widgets after a setting changes.
 */
package com.dallavan.weather.ui;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallavan.core.DialogHelper;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.utils.AppLogger;
import com.dallavan.weather.utils.AppPreferences;
import com.dallavan.weather.utils.BannerAdHelper;
import com.dallavan.weather.utils.WeatherUtils;
import com.dallavan.weather.ui.views.toggleswitch.ToggleSwitch;
import com.dallavan.weather.widget.WeatherWidget4x1;
import com.dallavan.weather.widget.WeatherWidget4x2;
import com.dallavan.weather.widget.WeatherWidget4x4;
import com.dallavan.weather.widget.WeatherWidgetBg1;
import com.dallavan.weather.widget.WeatherWidgetBg2;
import com.bstech.weatherlib.models.LocationModel;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.top.weather.forecast.accu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONObject;

public class MainFragment extends Fragment
        implements ManagerLocationFragment.LocationChangeListener {
    @BindView(R.id.text_location)
    TextView textLocation;
    @BindView(R.id.nav_pro_version)
    View proVersion;
    @BindView(R.id.divider_pro_version)
    View dividerProVersion;
    @BindView(R.id.fl_ad_banner)
    FrameLayout flAdBanner;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.circle_page_indicator)
    CircleIndicator circleIndicator;
    @BindView(R.id.switch_temperature)
    ToggleSwitch switchTemperature;
    @BindView(R.id.app_name_ads)
    TextView appNameAds;

    private BannerAdHelper bannerAd;

    private List<LocationModel> locations;
    private AppPreferences prefs;

    private WeatherPagerAdapter pagerAdapter;
    /**
     * Returns null when the page at this position has not been created or has been destroyed.
     */
    private WeatherFragment getFragment(int position) {
        return pagerAdapter.getFragmentAt(position);
    }

    /**
     * A location with no weather data yet gets a full setLocation; one with data gets
     * updateLocation.
     */
    private void updateFragmentLocations() {
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i) != null) {
                WeatherFragment f = getFragment(i);
                if (f != null) {
                    AppLogger.debug("xxxxx", "pager at " + i + "=" + locations.get(i));
                    if (locations.get(i).getWeatherData() == null)
                        f.setLocation(locations.get(i));
                    else
                        f.updateLocation(locations.get(i));
                }
            }
        }
        // The adapter keeps the default item-position behaviour, so existing pages stay at their
        // index and receive the new location through the loop above. Example: inserting B at 1 in
        // [HOME, A] gives [HOME, B, A]; page 1 is handed B, and the new count of 3 makes the pager
        // create page 2 for A.
        pagerAdapter.notifyDataSetChanged();
        // Keeps every page alive, so the position map holds all of them and loops like the one
        // above reach each location.
        viewPager.setOffscreenPageLimit(locations.size());
    }

    /**
     * Runs when the temperature switch changes: each live page redraws its current, hourly and
     * daily views in the new unit.
     */
    private void refreshFragmentSettings() {
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i) != null) {
                WeatherFragment f = getFragment(i);
                if (f != null) {
                    f.updateCurrentWeather();
                    f.updateHourlyForecast();
                    f.updateDailyForecast();
                }
            }
        }
        // When the notification preference is on, stopWeatherUpdates is called on the activity
        // after the pages have been redrawn.
        if (prefs.getBoolean("enable_notification", false))
            mainActivity.stopWeatherUpdates();
    }

    /**
     * Refreshes each of the five widget providers in turn; a provider with no placed widgets is
     * skipped inside refreshWidgets.
     */
    private void updateWidgets() {
        refreshWidgets(WeatherWidget4x1.class, R.layout.weather_widget4x1);
        refreshWidgets(WeatherWidget4x2.class, R.layout.weather_widget4x2);
        refreshWidgets(WeatherWidget4x4.class, R.layout.weather_widget4x4);
        refreshWidgets(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1);
        refreshWidgets(WeatherWidgetBg2.class, R.layout.weather_widget_bg_2);
    }

    private MainActivity mainActivity;
    private View newPrepareView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, view);
        // The cast assumes the host activity is MainActivity; the drawer handlers call its
        // methods.
        mainActivity = (MainActivity) getActivity();
        // prefs must be set before setupViews, which reads the location name and unit from it.
        prefs = AppPreferences.getInstance();
        setupViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @OnClick(R.id.text_location)
    void onLocationClick() {
        // Jumps to page 0, the HOME entry, before asking for location permission.
        viewPager.setCurrentItem(0);
        mainActivity.requestLocationPermission();
    }

    @OnClick(R.id.nav_change_wallpaper)
    void onNavChangeWallpaper() {
        new ChangeWallpaperDialog().show(requireActivity().getSupportFragmentManager(), "DialogChangeWallpaper");
        mainActivity.showInterstitialAd();
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.text_close)
    void onNavClick() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @OnClick(R.id.nav_feedback)
    void onNavFeedback() {
        DialogHelper.sendFeedback(mainActivity, getString(R.string.app_name), "support@mail.example");
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.nav_manager_location)
    void onNavManagerLocation() {
        mainActivity.showInterstitialAd();
        showFragment(ManagerLocationFragment.newInstance(this));
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.nav_more_app)
    void onNavMoreAppClick() {
        DialogHelper.openStorePage(requireContext(), crossAdPackage);
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.nav_notification)
    void onNavNotification() {
        mainActivity.showInterstitialAd();
        showFragment(NotificationSettingFragment.newInstance());
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.nav_prepare)
    void onNavPrepareClick() {
        // The flag starts true, so the first click stores false and hides the new-feature badge;
        // later clicks skip this.
        if (prefs.getBoolean("new_warning_feature", true)) {
            prefs.putBoolean("new_warning_feature", false);
            newPrepareView.setVisibility(View.GONE);
        }
        mainActivity.showInterstitialAd();
        showFragment(FeatureSettingFragment.newInstance(() -> {
            // Only the HOME page, index 0, is told to refresh its features.
            WeatherFragment f = getFragment(0);
            if (f != null)
                f.refreshFeatures();
        }));
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.nav_pro_version)
    void onNavProVersion() {
        if (getActivity() != null)
            ((MainActivity) getActivity()).showPurchaseDialog();
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.nav_shareApp)
    void onNavShareAppClick() {
        DialogHelper.shareApp(mainActivity, mainActivity.getPackageName());
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.nav_unit_setting)
    void onNavUnitSettingClick() {
        mainActivity.showInterstitialAd();
        showFragment(UnitSettingFragment.newInstance(() -> {
            // Keeps the switch in step with the unit just saved: position 0 means Celsius,
            // position 1 the other unit.
            switchTemperature.setCheckedTogglePosition(prefs.getBoolean("is_celsius_unit", false) ? 0 : 1);
            // Each live page redraws every unit-dependent view, and then the widgets are refreshed
            // so they show the new units too.
            for (int i = 0; i < locations.size(); i++) {
                if (locations.get(i) != null) {
                    WeatherFragment f = getFragment(i);
                    if (f != null) {
                        f.updateCurrentWeather();
                        f.updateWindViews();
                        f.updatePressureViews();
                        f.updateDistanceViews();
                        f.updatePrecipitationViews();
                        f.updateHourlyForecast();
                        f.updateDailyForecast();
                    }
                }
            }
            updateWidgets();
        }));
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.nav_widgets)
    void onNavWidgetsClick() {
        mainActivity.showInterstitialAd();
        showFragment(new WidgetsFragment());
        drawerLayout.closeDrawers();
    }

    /**
     * Appends, so the new location becomes the last page.
     */
    private void addLocation(LocationModel newLocation) {
        locations.add(newLocation);
        updateFragmentLocations();
    }

    /**
     * Replaced by the "id" field of the remote cross_ad JSON in setupViews when that JSON parses.
     */
    private String crossAdPackage = "com.videoshow.videomaker.videoeditor.slideshow";
    private void setupViews(View view) {
        newPrepareView = view.findViewById(R.id.text_new_prepare);
        // Premium users get no banner helper, so bannerAd stays null and onDestroy skips it.
        if (MyApplication.isPremium) {
            hideAds();
        } else {
            bannerAd = new BannerAdHelper.Builder(requireActivity(), flAdBanner)
                    .setFacebookAdId(getString(R.string.facebook_banner_ad_id))
                    .setAdmobAdId(getString(R.string.admob_banner_id))
                    .build();
            bannerAd.loadAd();
        }

        // Being selected is what lets a marquee-ellipsized TextView scroll.
        textLocation.setSelected(true);

        // Set up the drawer toggle.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        drawerLayout.addDrawerListener(toggle);
        // An unset name gives an empty string, not null, so the title shows blank rather than the
        // app name.
        String locationName = prefs.getString("cur_location_name", "");
        setLocationName(locationName);

        // Configure the view pager to swipe through the weather forecast pages.
        locations = WeatherUtils.getSavedLocations(getContext());
        // The HOME entry goes at index 0, so saved locations start at page 1.
        locations.add(0, new LocationModel(null, locationName, "HOME", 0));
        // The adapter keeps this same list object, which is why later code changes the list in
        // place instead of replacing it.
        pagerAdapter = new WeatherPagerAdapter(getChildFragmentManager(), locations);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                // The title changes and onPageShown runs only if the selected page's fragment is
                // recorded.
                WeatherFragment f = getFragment(position);
                if (f != null) {
                    LocationModel locationModel = locations.get(position);
                    if (locationModel != null) {
                        setLocationName(locationModel.locationName);
                    }
                    f.onPageShown();
                }
            }
        });
        viewPager.setOffscreenPageLimit(locations.size());
        circleIndicator.setViewPager(viewPager);

        // Setup switch temperature.
        switchTemperature.setTogglePadding(16, 12, 16, 12);
        switchTemperature.setCheckedTogglePosition(prefs.getBoolean("is_celsius_unit", false) ? 0 : 1);

        // Saves Celsius as true only for position 0, then redraws the pages in the new unit.
        switchTemperature.setOnToggleSwitchChangeListener((position, isChecked) -> {
            prefs.putBoolean("is_celsius_unit", position == 0);
            refreshFragmentSettings();
        });
        // Expects JSON with "name" and "id". Any parse failure, such as an empty string or a
        // missing key, is caught before setText runs, so the label and the default package stay
        // unchanged.
        try {
            String crossAd = FirebaseRemoteConfig.getInstance().getString("cross_ad");
            JSONObject jsonObject = new JSONObject(crossAd);
            String name = jsonObject.getString("name");
            crossAdPackage = jsonObject.getString("id");
            appNameAds.setText(name);
            AppLogger.debug("xxxxxxxxx", crossAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void selectPage(int pageNumber) {
        viewPager.setCurrentItem(pageNumber);
    }

    /**
     * Returns true when a drawer was open and has been closed, so the caller knows the action was
     * used.
     */
    boolean closeDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return true;
        }
        return false;
    }

    /**
     * pageNumber is an index into locations, and therefore a pager position, since both share the
     * same order.
     */
    public void insertLocation(int pageNumber, LocationModel location) {
        locations.add(pageNumber, location);
        updateFragmentLocations();
    }

    // Delete the locations corresponding to the given page numbers.
    private void removeLocations(int... targetPos) {
        List<LocationModel> newLocations = new ArrayList<>();
        for (int i = 0; i < locations.size(); i++) {
            if (WeatherUtils.contains(targetPos, i))
                AppLogger.info("xxxxxxxxx", "xoa phan tu: " + i);
            else
                newLocations.add(locations.get(i));
        }
        // The list is cleared and refilled rather than replaced, so the adapter keeps seeing the
        // same object.
        locations.clear();
        locations.addAll(newLocations);
        updateFragmentLocations();
    }

    private void refreshWidgets(Class<?> classWidget, int idWidgetLayout) {
        Context context = requireContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Looks up the ids of widgets of this provider that are already placed; with none placed,
        // nothing is sent.
        int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, classWidget));
        if (widgetIds.length > 0) {
            RemoteViews view = new RemoteViews(context.getPackageName(), idWidgetLayout);
            // Update widget view.
            ComponentName cn = new ComponentName(context, classWidget);
            // First gives every instance a freshly inflated layout with no data bound to it.
            appWidgetManager.updateAppWidget(cn, view);
            // The update broadcast with the widget ids makes the provider fill those widgets
            // again, now with the current settings.
            Intent widgetIntent = new Intent(context, classWidget);
            widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
            context.sendBroadcast(widgetIntent);
        }
    }

    private void setLocationName(String locationName) {
        // Only null shows the app name; an empty string is displayed as it is.
        if (locationName == null)
            textLocation.setText(R.string.app_name);
        else
            textLocation.setText(locationName);
    }

    /**
     * The fragment is added over layout_main rather than replacing it, and goes on the back stack
     * so Back removes it and shows this screen again.
     */
    void showFragment(ExitAdController fragment) {
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.layout_main, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onLocationAdded(LocationModel location) {
        addLocation(location);
        // Tells the dot indicator the page count has changed so it redraws.
        circleIndicator.getDataSetObserver().onChanged();
    }

    @Override
    public void onLocationRemoved(LocationModel location, int pos) {
        // Checked before removal, because removing the location changes which page sits at pos.
        boolean isCurrentLocation = viewPager.getCurrentItem() == pos;
        removeLocations(pos);

        if (isCurrentLocation)
            viewPager.setCurrentItem(pos - 1);
        circleIndicator.getDataSetObserver().onChanged();
    }

    /**
     * Does nothing before setupViews has filled locations, or when the list is empty.
     */
    void replaceFirstLocation(LocationModel locationModel) {
        if (locations != null && !locations.isEmpty()) {
            locations.set(0, locationModel);
            viewPager.setCurrentItem(0);
            WeatherFragment fragment = getFragment(0);
            if (fragment != null) {
                // The fragment is updated only if page 0 exists; otherwise the adapter creates it
                // later from the updated list entry.
                fragment.setLocation(locationModel);
            }

            // The title is set only if the pager really is on page 0.
            if (viewPager.getCurrentItem() == 0) {
                setLocationName(locationModel.locationName);
            }
        }
    }

    /**
     * Returns null when the current page's fragment is not recorded.
     */
    WeatherFragment getCurrentFragment() {
        return pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
    }

    /**
     * Hides the banner frame together with the pro-version drawer item and its divider.
     */
    void hideAds() {
        flAdBanner.setVisibility(View.GONE);
        proVersion.setVisibility(View.GONE);
        dividerProVersion.setVisibility(View.GONE);
    }

    void refreshFragmentUnits() {
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i) != null) {
                WeatherFragment f = getFragment(i);
                if (f != null) {
                    f.refreshViews();
                }
            }
        }
    }

    /**
     * For non-premium users with a helper, clears the banner frame's child views and calls loadAd
     * on the same helper again; the helper is released only in onDestroy.
     */
    void destroyBannerAd() {
        if (!MyApplication.isPremium) {
            if (bannerAd != null) {
                flAdBanner.removeAllViews();
                bannerAd.loadAd();
            }
        }
    }

    void refreshCurrentFragment() {
        WeatherFragment weatherFragment = getFragment(viewPager.getCurrentItem());
        if (weatherFragment != null)
            // Refresh the currently displayed location data.
            weatherFragment.onPageShown();
    }

    class WeatherPagerAdapter extends FragmentStatePagerAdapter {

        private List<LocationModel> locationList;
        /**
         * Keyed by the position as a string; it holds only pages created through getItem and not
         * yet destroyed.
         */
        private Map<String, Fragment> fragmentsByPosition = new HashMap<>();

        WeatherPagerAdapter(FragmentManager fm, List<LocationModel> locations) {
            super(fm);
            this.locationList = locations;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each call builds a new page for the location at that position and records it,
            // replacing any earlier entry for that position.
            WeatherFragment fragment = WeatherFragment.newInstance(locationList.get(position));
            // Collect fragments by position.
            fragmentsByPosition.put("" + position, fragment);
            return fragment;
        }

        WeatherFragment getFragmentAt(int position) {
            Fragment fragment = fragmentsByPosition.get("" + position);
            // Returns null both when the position has no entry and when the entry is not a
            // WeatherFragment.
            if (fragment instanceof WeatherFragment) {
                return (WeatherFragment) fragment;
            }
            return null;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The entry is removed only after the base class has finished with the page.
            super.destroyItem(container, position, object);
            // Remove fragment by position.
            fragmentsByPosition.remove("" + position);
        }

        @Override
        public int getCount() {
            // Reads the shared list's size live, so changes to the list show up at the next
            // data-set change.
            return locationList.size();
        }
    }
}
