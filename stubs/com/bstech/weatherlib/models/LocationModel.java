package com.bstech.weatherlib.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** Stand-in for the weather library's place: its key, name, position, time zone and loaded weather. */
public class LocationModel implements Serializable {

    /** 0: a fresh home position, 1: the saved home, 2: a position far from the last home. */
    public int locationState;
    public String cityName;
    public String locationName;
    public String timeZoneId;
    private String locationKey;
    private String type;
    private int id;
    private int tabIndex;
    private String createdTime;
    private double latitude;
    private double longitude;
    private transient WeatherData weatherData;

    public LocationModel() {
    }

    public LocationModel(String locationKey, String locationName, String type, int id) {
        this.locationKey = locationKey;
        this.locationName = locationName;
        this.type = type;
        this.id = id;
    }

    public String getLocationKey() {
        return locationKey;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    /** What has been loaded for this place; null before the first load. */
    public WeatherData getWeatherData() {
        return weatherData;
    }

    public void setWeatherData(WeatherData weatherData) {
        this.weatherData = weatherData;
    }

    /** Reads a place as the weather server and the app's settings write it. */
    public static LocationModel fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        LocationModel location = new LocationModel(o.optString("key", null), o.optString("name", null), o.optString("type", null), 0);
        location.cityName = location.locationName;
        location.timeZoneId = o.optString("tz", null);
        location.latitude = o.optDouble("lat");
        location.longitude = o.optDouble("lon");
        return location;
    }

    public String toJson() {
        try {
            return new JSONObject().put("key", locationKey).put("name", locationName).put("type", type).put("tz", timeZoneId)
                    .put("lat", latitude).put("lon", longitude).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
