package com.dallavan.weather.ui;

import com.bstech.weatherlib.models.LocationModel;

public class ManagerLocationFragment extends ExitAdController {

    public interface LocationChangeListener {
        void selectPage(int pageNumber);

        void onLocationAdded(LocationModel location);

        void onLocationRemoved(LocationModel location, int pos);
    }

    public static ManagerLocationFragment newInstance(LocationChangeListener listener) {
        return new ManagerLocationFragment();
    }
}
