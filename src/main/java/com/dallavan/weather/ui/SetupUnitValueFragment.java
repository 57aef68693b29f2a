/*
 * Shows the unit switches during first setup, built from UnitSettingFragment.UNITS with no change
 * callback, with a Done row after them. Done stores setup_unit_value as false and then tells the
 * listener that setup is complete.
 */
package com.dallavan.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dallavan.weather.utils.AppPreferences;
import com.top.weather.forecast.accu.R;

/** The first run's unit choices, as the unit settings offer them, and a button that ends the setup. */
public class SetupUnitValueFragment extends Fragment {

    public interface UnitSetupListener {
        void onSetupComplete();
    }

    private UnitSetupListener listener;

    public static SetupUnitValueFragment newInstance(UnitSetupListener listener) {
        SetupUnitValueFragment fragment = new SetupUnitValueFragment();
        // Set only here, so a fragment recreated by the system has no listener.
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null callback, each switch still saves at once, but nothing else reacts.
        LinearLayout view = ExitAdController.settingsView(inflater, container, null, UnitSettingFragment.UNITS);
        TextView done = (TextView) inflater.inflate(R.layout.item_row, view, false);
        done.setText("Done");
        done.setOnClickListener(v -> {
            // Saved before the listener runs, so the setup flag is already false when the listener
            // acts on it.
            AppPreferences.getInstance().putBoolean("setup_unit_value", false);
            listener.onSetupComplete();
        });
        view.addView(done);
        return view;
    }
}
