/*
 * Manages the saved places. On creation it reads the saved list and shows it. The search box runs
 * a place search on a new thread and posts the results back to the main thread. Tapping a result
 * appends it, saves and reports onLocationAdded; tapping a saved place selects its page and closes
 * the screen; a long press removes it, saves and reports onLocationRemoved. Every change goes
 * through save, which writes the list and redraws the saved rows, so the field and the rows match.
 */
package com.dallavan.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bstech.weatherlib.models.LocationModel;
import com.dallavan.weather.utils.WeatherUtils;
import com.top.weather.forecast.accu.R;

import java.io.IOException;
import java.util.List;

import weather.lib.core.request.WeatherRequests;

/** Saved places: search to add one, tap to show its page, long press to remove it. */
public class ManagerLocationFragment extends ExitAdController {

    public interface LocationChangeListener {
        void selectPage(int pageNumber);

        void onLocationAdded(LocationModel location);

        void onLocationRemoved(LocationModel location, int pos);
    }

    /**
     * Set only by newInstance; a fragment recreated by the system has no listener.
     */
    private LocationChangeListener listener;
    /**
     * Read again each time the view is created; edited in place and written back whole by save.
     */
    private List<LocationModel> locations;
    private ViewGroup saved;

    public static ManagerLocationFragment newInstance(LocationChangeListener listener) {
        ManagerLocationFragment fragment = new ManagerLocationFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manager_location, container, false);
        ViewGroup results = view.findViewById(R.id.layout_results);
        saved = view.findViewById(R.id.layout_saved);
        locations = WeatherUtils.getSavedLocations(getContext());
        show(saved, locations);
        ((TextView) view.findViewById(R.id.edit_search)).setOnEditorActionListener((v, actionId, event) -> {
            // Read on the main thread before the worker starts, so the thread gets only the
            // string.
            String text = v.getText().toString();
            new Thread(() -> {
                try {
                    List<LocationModel> places = WeatherRequests.searchLocations(text);
                    // Views may change only on the main thread, so the results are posted to the
                    // results layout.
                    results.post(() -> show(results, places));
                } catch (IOException e) {
                    // A failed search leaves the previous results on screen.
                    e.printStackTrace();
                }
            }).start();
            // true marks every editor action as handled, whatever its id.
            return true;
        });
        return view;
    }

    private void show(ViewGroup layout, List<LocationModel> places) {
        layout.removeAllViews();
        for (LocationModel place : places) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_row, layout, false);
            row.setText(place.locationName);
            layout.addView(row);
            // One method draws both lists; only rows in the saved list get the select and remove
            // actions.
            if (layout == saved) {
                // The page is the 1-based position; for example, the second saved place is page 2.
                // indexOf finds the first equal entry, so equal places share one page number.
                int page = places.indexOf(place) + 1;
                row.setOnClickListener(v -> {
                    listener.selectPage(page);
                    closeFragment();
                });
                row.setOnLongClickListener(v -> {
                    // Removes the first equal entry; page keeps the value it had when the row was
                    // drawn.
                    locations.remove(place);
                    // save redraws the saved list, so page numbers are worked out again after each
                    // change.
                    save();
                    listener.onLocationRemoved(place, page);
                    return true;
                });
            } else {
                row.setOnClickListener(v -> {
                    // Nothing checks for duplicates, so a result tapped twice is added twice.
                    locations.add(place);
                    save();
                    listener.onLocationAdded(place);
                });
            }
        }
    }

    private void save() {
        WeatherUtils.saveLocations(locations);
        show(saved, locations);
    }
}
