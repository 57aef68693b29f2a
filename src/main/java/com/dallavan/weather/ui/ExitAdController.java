/*
 * Base for screens pushed over the main screen through the back stack. handleBack shows
 * MainActivity's interstitial ad and then pops; closeFragment pops without an ad. settingsView
 * builds the shared settings screen: one switch per label, key and default triple, each bound to a
 * boolean preference.
 */
package com.dallavan.weather.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.dallavan.weather.utils.AppPreferences;
import com.top.weather.forecast.accu.R;

/**
 * A screen shown over the main screen with the back stack. Back shows an interstitial and closes
 * it.
 */
public abstract class ExitAdController extends Fragment {

    /**
     * Needs MainActivity as the host. The ad is requested before the back stack is popped.
     */
    public void handleBack() {
        ((MainActivity) requireActivity()).showInterstitialAd();
        closeFragment();
    }

    public void closeFragment() {
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * A screen of switches, one per setting given as label, preference key and default. A change
     * saves the setting and runs onChanged.
     */
    static LinearLayout settingsView(LayoutInflater inflater, ViewGroup container, Runnable onChanged, Object... settings) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_settings, container, false);
        // settings must hold whole triples. For example, six values make two switches; a length
        // that is not a multiple of three overruns the array.
        for (int i = 0; i < settings.length; i += 3) {
            String key = (String) settings[i + 1];
            CompoundButton view = (CompoundButton) inflater.inflate(R.layout.item_switch, layout, false);
            view.setText((String) settings[i]);
            // The switch starts from the saved value, or from the triple's default when nothing is
            // saved.
            view.setChecked(AppPreferences.getInstance().getBoolean(key, (Boolean) settings[i + 2]));
            // setChecked above runs before the listener is set, so building the screen neither
            // saves anything nor calls onChanged.
            view.setOnCheckedChangeListener((button, checked) -> {
                AppPreferences.getInstance().putBoolean(key, checked);
                // onChanged may be null, as it is during the first-run setup.
                if (onChanged != null) {
                    onChanged.run();
                }
            });
            layout.addView(view);
        }
        return layout;
    }
}
