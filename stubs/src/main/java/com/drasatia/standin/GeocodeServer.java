package com.drasatia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the geocoding servers (Nominatim and Google), which can't be had here: a small HTTP
 * server over the gazetteer standin/gazetteer.tsv. Nominatim-style /search?q= returns the places
 * whose name and address hold every word of q, /reverse?lat=&amp;lon= the nearest place within 50
 * km; Google-style /maps/api/geocode/json does the same for address= and latlng=. It also answers
 * requests sent to it as an HTTP proxy, which is how Google's fixed address reaches it.
 * Start: java com.drasatia.standin.GeocodeServer [port] (default 18089).
 */
public final class GeocodeServer {

    private static final double MAX_REVERSE_KM = 50;

    private static final String[] COLUMNS = {"name", "lat", "lon", "country", "country_code", "state", "city",
        "city_district", "suburb", "road", "postcode"};

    private final List<Map<String, String>> mPlaces = new ArrayList<Map<String, String>>();

    private GeocodeServer() throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                GeocodeServer.class.getClassLoader().getResourceAsStream("standin/gazetteer.tsv"), "UTF-8"));
        try {
            reader.readLine();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] values = line.split("\t", -1);
                Map<String, String> place = new HashMap<String, String>();
                for (int i = 0; i < COLUMNS.length; i++) {
                    place.put(COLUMNS[i], values[i]);
                }
                mPlaces.add(place);
            }
        } finally {
            reader.close();
        }
    }

    public static void main(String[] pArgs) throws IOException {
        int port = start(pArgs.length > 0 ? Integer.parseInt(pArgs[0]) : 18089).getAddress().getPort();
        System.out.println("Geocoding stand-in listening on http://localhost:" + port + "/");
    }

    public static HttpServer start(int pPort) throws IOException {
        final GeocodeServer geocoder = new GeocodeServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", pPort), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange pExchange) throws IOException {
                geocoder.answer(pExchange);
            }
        });
        server.start();
        return server;
    }

    private void answer(HttpExchange pExchange) throws IOException {
        Map<String, String> parameters = parameters(pExchange.getRequestURI().getRawQuery());
        String path = pExchange.getRequestURI().getPath();
        String body;
        if (path.endsWith("/search")) {
            JSONArray places = new JSONArray();
            for (Map<String, String> place : find(parameters.get("q"))) {
                places.put(nominatim(place));
            }
            body = places.toString();
        } else if (path.endsWith("/reverse")) {
            Map<String, String> place = nearest(parameters.get("lat"), parameters.get("lon"));
            body = (place == null ? new JSONObject().put("error", "Unable to geocode") : nominatim(place)).toString();
        } else if (path.endsWith("/geocode/json")) {
            // A latlng request yields at most one result here, the nearest gazetteer place;
            // Google's reverse geocoding usually returns several results for one point, from a
            // street address up to the country.
            List<Map<String, String>> found = new ArrayList<Map<String, String>>();
            if (parameters.containsKey("latlng")) {
                String[] latlng = parameters.get("latlng").split(",");
                Map<String, String> place = nearest(latlng[0], latlng[1]);
                if (place != null) {
                    found.add(place);
                }
            } else {
                found = find(parameters.get("address"));
            }
            JSONArray results = new JSONArray();
            for (Map<String, String> place : found) {
                results.put(google(place));
            }
            // No key parameter is read, so the status is only ever OK or ZERO_RESULTS; Google's
            // geocoding API answers REQUEST_DENIED when the request lacks a valid key.
            body = new JSONObject().put("status", found.isEmpty() ? "ZERO_RESULTS" : "OK").put("results", results).toString();
        } else {
            pExchange.sendResponseHeaders(404, -1);
            pExchange.close();
            return;
        }
        byte[] bytes = body.getBytes("UTF-8");
        pExchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        pExchange.sendResponseHeaders(200, bytes.length);
        OutputStream output = pExchange.getResponseBody();
        output.write(bytes);
        output.close();
    }

    private static Map<String, String> parameters(String pRawQuery) throws IOException {
        Map<String, String> parameters = new HashMap<String, String>();
        for (String pair : pRawQuery == null ? new String[0] : pRawQuery.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                parameters.put(pair.substring(0, split), URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
            }
        }
        return parameters;
    }

    /**
     * The places whose name and address parts hold every word of the query.
     */
    private List<Map<String, String>> find(String pQuery) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        String[] words = (pQuery == null ? "" : pQuery).toLowerCase(Locale.ROOT).split("[\\s+,]+");
        for (Map<String, String> place : mPlaces) {
            String text = place.values().toString().toLowerCase(Locale.ROOT);
            boolean matches = words.length > 0 && words[0].length() > 0;
            for (String word : words) {
                matches &= text.contains(word);
            }
            if (matches) {
                found.add(place);
            }
        }
        return found;
    }

    /**
     * The place nearest to the coordinates, or null when none lies within MAX_REVERSE_KM.
     */
    private Map<String, String> nearest(String pLatitude, String pLongitude) {
        double latitude = Math.toRadians(Double.parseDouble(pLatitude));
        double longitude = Math.toRadians(Double.parseDouble(pLongitude));
        Map<String, String> nearest = null;
        double nearestKm = MAX_REVERSE_KM;
        for (Map<String, String> place : mPlaces) {
            double placeLatitude = Math.toRadians(Double.parseDouble(place.get("lat")));
            double placeLongitude = Math.toRadians(Double.parseDouble(place.get("lon")));
            double haversine = Math.pow(Math.sin((placeLatitude - latitude) / 2), 2) + Math.cos(latitude)
                    * Math.cos(placeLatitude) * Math.pow(Math.sin((placeLongitude - longitude) / 2), 2);
            double km = 2 * 6371 * Math.asin(Math.sqrt(haversine));
            if (km <= nearestKm) {
                nearest = place;
                nearestKm = km;
            }
        }
        return nearest;
    }

    private static String displayName(Map<String, String> pPlace) {
        StringBuilder name = new StringBuilder();
        for (String column : new String[] {"name", "road", "suburb", "city", "state", "postcode", "country"}) {
            if (pPlace.get(column).length() > 0) {
                name.append(name.length() > 0 ? ", " : "").append(pPlace.get(column));
            }
        }
        return name.toString();
    }

    private static JSONObject nominatim(Map<String, String> pPlace) {
        JSONObject address = new JSONObject();
        for (int i = 3; i < COLUMNS.length; i++) {
            address.put(COLUMNS[i], pPlace.get(COLUMNS[i]));
        }
        return new JSONObject().put("lat", pPlace.get("lat")).put("lon", pPlace.get("lon"))
                .put("display_name", displayName(pPlace)).put("address", address);
    }

    private static JSONObject google(Map<String, String> pPlace) {
        // Every component is listed even when its column is empty, and each is also typed
        // political; Google lists only the components a result actually has, and gives types that
        // depend on the component, so route and postal_code come without political.
        JSONArray components = new JSONArray();
        components.put(component(pPlace.get("country"), pPlace.get("country_code").toUpperCase(Locale.ROOT), "country"));
        components.put(component(pPlace.get("state"), pPlace.get("state"), "administrative_area_level_1"));
        components.put(component(pPlace.get("city_district"), pPlace.get("city_district"), "administrative_area_level_2"));
        components.put(component(pPlace.get("city"), pPlace.get("city"), "locality"));
        components.put(component(pPlace.get("suburb"), pPlace.get("suburb"), "sublocality"));
        components.put(component(pPlace.get("road"), pPlace.get("road"), "route"));
        components.put(component(pPlace.get("postcode"), pPlace.get("postcode"), "postal_code"));
        JSONObject location = new JSONObject().put("lat", Double.parseDouble(pPlace.get("lat")))
                .put("lng", Double.parseDouble(pPlace.get("lon")));
        return new JSONObject().put("formatted_address", displayName(pPlace))
                .put("geometry", new JSONObject().put("location", location)).put("address_components", components);
    }

    private static JSONObject component(String pLongName, String pShortName, String pType) {
        return new JSONObject().put("long_name", pLongName).put("short_name", pShortName)
                .put("types", new JSONArray().put(pType).put("political"));
    }
}
