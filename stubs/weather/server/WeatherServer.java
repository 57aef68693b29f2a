package weather.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Locale;

/**
 * Stand-in for the weather provider's server and the IP lookup service, answering from a data file
 * of places (places.json here), whose hours, days and minutes are offsets from now. GET
 * /locations/geo?lat=&lon= (the nearest place within 100 km: a list of one or none),
 * /locations/search?q= (the places whose name holds the text), /weather/{key}, /json (IP lookup).
 */
public final class WeatherServer {

    private static final double MAX_DISTANCE_KM = 100;

    private WeatherServer() {
    }

    /** Serves the data file on the port (0: any free port) and answers the server. */
    public static HttpServer start(int port, String dataFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                String body = answer(data, exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery());
                reply(exchange, body == null ? 404 : 200, body == null ? "" : body);
            } catch (JSONException e) {
                reply(exchange, 500, e.toString());
            }
        });
        server.start();
        return server;
    }

    private static String answer(JSONObject data, String path, String query) throws JSONException {
        JSONArray places = data.getJSONArray("places");
        JSONArray found = new JSONArray();
        double nearestKm = MAX_DISTANCE_KM;
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (path.equals("/locations/geo")) {
                double lat = Math.toRadians(place.getDouble("lat") - Double.parseDouble(param(query, "lat")));
                double lon = Math.toRadians(place.getDouble("lon") - Double.parseDouble(param(query, "lon")));
                double km = 6371 * Math.hypot(lat, lon * Math.cos(Math.toRadians(place.getDouble("lat"))));
                if (km <= nearestKm) {
                    nearestKm = km;
                    found = new JSONArray().put(place);
                }
            } else if (path.equals("/locations/search") && !param(query, "q").isEmpty()
                    && place.getString("name").toLowerCase(Locale.ROOT).contains(param(query, "q").toLowerCase(Locale.ROOT))) {
                found.put(place);
            } else if (path.equals("/weather/" + place.getString("key"))) {
                return weather(place);
            }
        }
        if (path.equals("/json")) {
            return data.getJSONObject("ip").toString();
        }
        return path.startsWith("/locations/") ? found.toString() : null;
    }

    /** The place with its offsets turned into epoch seconds: hours from this hour, days from local midnight. */
    private static String weather(JSONObject place) throws JSONException {
        JSONObject weather = new JSONObject(place.toString());
        long now = System.currentTimeMillis() / 1000;
        ZoneId zone = ZoneId.of(place.getString("tz"));
        toEpoch(weather.getJSONArray("hourly"), now - now % 3600, 3600);
        toEpoch(weather.getJSONArray("daily"), LocalDate.now(zone).atStartOfDay(zone).toEpochSecond(), 86400);
        toEpoch(weather.getJSONArray("minutely"), now, 60);
        return weather.toString();
    }

    private static void toEpoch(JSONArray rows, long start, long step) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            JSONArray row = rows.getJSONArray(i);
            row.put(0, start + row.getLong(0) * step);
        }
    }

    private static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
