package com.dallavan.weather.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bstech.weatherlib.models.HourlyForecast;

import java.util.List;

public class HourlyDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<HourlyForecast> items;

    public HourlyDetailsAdapter(Context context, List<HourlyForecast> items, String timeZoneId) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
