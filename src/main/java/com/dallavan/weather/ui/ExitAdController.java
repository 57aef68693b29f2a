package com.dallavan.weather.ui;

import androidx.fragment.app.Fragment;

/**
 * A screen shown over the main screen with the back stack. Back shows an interstitial and closes
 * it.
 */
public abstract class ExitAdController extends Fragment {

    public void handleBack() {
        ((MainActivity) requireActivity()).showInterstitialAd();
        closeFragment();
    }

    public void closeFragment() {
        requireActivity().getSupportFragmentManager().popBackStack();
    }
}
