package com.bstech.weatherlib.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the weather library's loaded weather of one place, as the weather server sends it. */
public class WeatherData {

    public final long loadedTime = System.currentTimeMillis();
    public final CurrentConditions current;
    public final List<HourlyForecast> hourly = new ArrayList<>();
    public final List<DailyForecast> daily = new ArrayList<>();
    public final List<MinutelyForecast> minutely = new ArrayList<>();
    public final List<WeatherAlert> alerts = new ArrayList<>();

    public WeatherData(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        current = new CurrentConditions(o.getJSONObject("current"));
        JSONArray rows = o.getJSONArray("hourly");
        for (int i = 0; i < rows.length(); i++) {
            hourly.add(new HourlyForecast(rows.getJSONArray(i)));
        }
        rows = o.getJSONArray("daily");
        for (int i = 0; i < rows.length(); i++) {
            daily.add(new DailyForecast(rows.getJSONArray(i)));
        }
        rows = o.getJSONArray("minutely");
        for (int i = 0; i < rows.length(); i++) {
            minutely.add(new MinutelyForecast(rows.getJSONArray(i)));
        }
        rows = o.getJSONArray("alerts");
        for (int i = 0; i < rows.length(); i++) {
            alerts.add(new WeatherAlert(rows.getString(i)));
        }
    }
}
