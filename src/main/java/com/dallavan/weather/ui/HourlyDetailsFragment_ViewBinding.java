/*
 * Connects HourlyDetailsFragment's view fields to views in its inflated layout and clears them
 * again on unbind. It is the binding that ButterKnife.bind(this, view) attaches for that fragment.
 */
package com.dallavan.weather.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.weather.ui.views.AVLoadingIndicatorView;
import com.top.weather.forecast.accu.R;

public class HourlyDetailsFragment_ViewBinding implements Unbinder {

    private HourlyDetailsFragment target;

    @UiThread
    public HourlyDetailsFragment_ViewBinding(HourlyDetailsFragment target, View source) {
        this.target = target;

        // Each lookup finds the view by id and casts it to the field's type. If the view is
        // missing, ButterKnife throws, and the quoted field name appears in the error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rvHourly = Utils.findRequiredViewAsType(source, R.id.rv_hourly, "field 'rvHourly'", RecyclerView.class);
        target.flBannerAd = Utils.findRequiredViewAsType(source, R.id.fl_ad_banner, "field 'flBannerAd'", FrameLayout.class);
        target.flBannerAdTop = Utils.findRequiredViewAsType(source, R.id.fl_ad_banner_top, "field 'flBannerAdTop'", FrameLayout.class);
        target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.loading_indicator_view, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HourlyDetailsFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the fragment drop the old view tree after the binding is
        // cleared.
        target.toolbar = null;
        target.rvHourly = null;
        target.flBannerAd = null;
        target.flBannerAdTop = null;
        target.loadingIndicatorView = null;
    }
}
