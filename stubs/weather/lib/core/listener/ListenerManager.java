package weather.lib.core.listener;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the weather library's registry: the listener that gets a place's results, by its key. */
public class ListenerManager {

    private static final ListenerManager INSTANCE = new ListenerManager();
    private final Map<String, WeatherDataListener> listeners = new HashMap<>();

    public static ListenerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(WeatherDataListener listener, String locationKey) {
        listeners.put(locationKey, listener);
    }

    public synchronized void unregister(String locationKey) {
        listeners.remove(locationKey);
    }

    public synchronized WeatherDataListener get(String locationKey) {
        return listeners.get(locationKey);
    }
}
