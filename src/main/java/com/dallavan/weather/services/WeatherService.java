package com.dallavan.weather.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class WeatherService extends Service {

    private final IBinder binder = new ServiceBinder();

    public class ServiceBinder extends Binder {
        public WeatherService getService() {
            return WeatherService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void refresh() {
    }

    public void reload() {
    }

    public void setUpdating(boolean updating) {
    }
}
