/*
 * Builds the widgets screen by inflating each layout in WeatherWidget4x1.LAYOUTS into one
 * LinearLayout and labelling each preview with a fixed name rather than live weather.
 */
package com.dallavan.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.weather.widget.WeatherWidget4x1;
import com.top.weather.forecast.accu.R;

/** Lists the five home-screen widgets, each as a preview of its layout bearing its name. */
public class WidgetsFragment extends ExitAdController {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getContext(), null, 0, R.style.Screen);
        // The names line up by index with WeatherWidget4x1.LAYOUTS, so index 0 labels the 4x1
        // layout. The loop reads LAYOUTS[i], so this array must never be longer than LAYOUTS.
        String[] names = {"4x1", "4x2", "4x4", "background 1", "background 2"};
        for (int i = 0; i < names.length; i++) {
            View preview = inflater.inflate(WeatherWidget4x1.LAYOUTS[i], null);
            ((TextView) preview.findViewById(R.id.widget_location)).setText("Weather " + names[i]);
            list.addView(preview);
        }
        return list;
    }
}
