package com.dallavan.weather.ui;

import androidx.fragment.app.Fragment;

public class SetupUnitValueFragment extends Fragment {

    public interface UnitSetupListener {
        void onSetupComplete();
    }

    public static SetupUnitValueFragment newInstance(UnitSetupListener listener) {
        return new SetupUnitValueFragment();
    }
}
