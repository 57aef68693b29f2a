package weather.lib.core.listener;

import com.bstech.weatherlib.models.CurrentConditions;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.bstech.weatherlib.models.MinutelyForecast;
import com.bstech.weatherlib.models.WeatherAlert;

import java.util.List;

/** Stand-in for the weather library's callbacks; they come on the main thread. */
public interface WeatherDataListener {

    void onCurrentLoaded(CurrentConditions current, LocationModel location);

    /** The hours asked for, replacing those shown. */
    void onForecastReplaced(List<HourlyForecast> hourly, LocationModel location);

    /** Earlier hours, to go before those shown. */
    void onForecastPrepended(List<HourlyForecast> hourly, LocationModel location);

    void onDailyLoaded(List<DailyForecast> daily, LocationModel location);

    void onMinutelyLoaded(List<MinutelyForecast> minutely, LocationModel location);

    void onAlertsLoaded(List<WeatherAlert> alerts, LocationModel location);
}
