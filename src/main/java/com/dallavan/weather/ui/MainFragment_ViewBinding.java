/*
 * Binds MainFragment's view fields and click handlers to the inflated layout. The constructor
 * looks up each required view by id, failing if one is missing or has the wrong type, and sets
 * debounced click listeners that call the fragment's handler methods. unbind clears the fields so
 * the fragment holds no views after its layout is gone. It may run only once per binding.
 */
package com.dallavan.weather.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallavan.weather.ui.views.toggleswitch.ToggleSwitch;
import com.top.weather.forecast.accu.R;

import me.relex.circleindicator.CircleIndicator;

/**
 * Fills the fragment's bound view fields from the inflated layout and sets its click methods.
 * unbind clears the fields again.
 */
public class MainFragment_ViewBinding implements Unbinder {

    /**
     * Null after unbind; that is how a second unbind is detected.
     */
    private MainFragment target;

    @UiThread
    public MainFragment_ViewBinding(MainFragment target, View source) {
        this.target = target;

        // Each lookup carries the field's name so that a failure message points to it.
        target.textLocation = Utils.findRequiredViewAsType(source, R.id.text_location, "field 'textLocation'", TextView.class);
        // Plain View fields need no type check, so the untyped lookup is enough.
        target.proVersion = Utils.findRequiredView(source, R.id.nav_pro_version, "field 'proVersion'");
        target.dividerProVersion = Utils.findRequiredView(source, R.id.divider_pro_version, "field 'dividerProVersion'");
        target.flAdBanner = Utils.findRequiredViewAsType(source, R.id.fl_ad_banner, "field 'flAdBanner'", FrameLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.circleIndicator = Utils.findRequiredViewAsType(source, R.id.circle_page_indicator, "field 'circleIndicator'", CircleIndicator.class);
        target.switchTemperature = Utils.findRequiredViewAsType(source, R.id.switch_temperature, "field 'switchTemperature'", ToggleSwitch.class);
        target.appNameAds = Utils.findRequiredViewAsType(source, R.id.app_name_ads, "field 'appNameAds'", TextView.class);

        // Click bindings keep no field; unbind leaves these listeners on the views and clears only
        // the fields.
        onClick(source, R.id.text_location, "method 'onLocationClick'", target::onLocationClick);
        onClick(source, R.id.nav_change_wallpaper, "method 'onNavChangeWallpaper'", target::onNavChangeWallpaper);
        onClick(source, R.id.text_close, "method 'onNavClick'", target::onNavClick);
        onClick(source, R.id.nav_feedback, "method 'onNavFeedback'", target::onNavFeedback);
        onClick(source, R.id.nav_manager_location, "method 'onNavManagerLocation'", target::onNavManagerLocation);
        onClick(source, R.id.nav_more_app, "method 'onNavMoreAppClick'", target::onNavMoreAppClick);
        onClick(source, R.id.nav_notification, "method 'onNavNotification'", target::onNavNotification);
        onClick(source, R.id.nav_prepare, "method 'onNavPrepareClick'", target::onNavPrepareClick);
        onClick(source, R.id.nav_pro_version, "method 'onNavProVersion'", target::onNavProVersion);
        onClick(source, R.id.nav_shareApp, "method 'onNavShareAppClick'", target::onNavShareAppClick);
        onClick(source, R.id.nav_unit_setting, "method 'onNavUnitSettingClick'", target::onNavUnitSettingClick);
        onClick(source, R.id.nav_widgets, "method 'onNavWidgetsClick'", target::onNavWidgetsClick);
    }

    /**
     * who is the text the required-view lookup puts into its error when the id is missing.
     */
    private static void onClick(View source, int id, String who, Runnable method) {
        // The debouncing listener ignores further clicks until the main thread has handled the
        // current one, so a quick double tap runs the handler once.
        Utils.findRequiredView(source, id, who).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The method reference is bound to the target given to the constructor, so a click
                // still reaches that fragment after unbind.
                method.run();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy, because the field is set to null before the view fields are cleared.
        MainFragment target = this.target;
        // Unbinding is allowed only once. A second call throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so any later unbind throws.
        this.target = null;

        // These lines mirror the lookups in the constructor; a newly bound field needs a line in
        // both places.
        target.textLocation = null;
        target.proVersion = null;
        target.dividerProVersion = null;
        target.flAdBanner = null;
        target.viewPager = null;
        target.drawerLayout = null;
        target.circleIndicator = null;
        target.switchTemperature = null;
        target.appNameAds = null;
    }
}
