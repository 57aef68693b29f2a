/*
 * Feeds a RecyclerView from a list of HourlyForecast, one text row per hour. The list and the time
 * zone are fixed at construction and are read again on every bind.
 */
package com.dallavan.weather.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bstech.weatherlib.models.HourlyForecast;
import com.dallavan.weather.utils.WeatherUtils;
import com.top.weather.forecast.accu.R;

import java.util.List;

import weather.lib.core.util.DateTimeUtils;

/** One row an hour: the hour in the place's time zone, the temperature and the condition. */
public class HourlyDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<HourlyForecast> items;
    private final String timeZoneId;

    public HourlyDetailsAdapter(Context context, List<HourlyForecast> items, String timeZoneId) {
        this.context = context;
        this.items = items;
        this.timeZoneId = timeZoneId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. The root of
        // item_row must be a TextView, because binding casts itemView to one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_row, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The row text joins the formatted hour, the temperature and the condition, three spaces
        // apart. The unit is read from the settings at bind time, so a 18 °C hour shows 64°F while
        // Fahrenheit is chosen.
        HourlyForecast hour = items.get(position);
        ((TextView) holder.itemView).setText(DateTimeUtils.formatTime(timeZoneId, hour.epochDateTime, "HH:mm")
                + "   " + WeatherUtils.formatTemperature(hour.temperature) + "   " + hour.weatherText);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
