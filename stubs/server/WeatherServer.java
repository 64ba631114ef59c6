// Stands in for the weather and city lookup service that YahooClient, CurrentLocation and the Places
// stand-in call. Serves from data/weather/{cities,forecast}.tsv (temperatures in F, US units):
//   GET /weather?w=WOEID&u=f|c    current conditions and forecast, converted to the unit asked for
//   GET /geo?lat=LAT&lon=LON      the nearest city: {"woeid","city","country"}
//   GET /geo?q=NAME               the city of that name
//   GET /cities?q=TEXT[&count=N]  cities whose name contains TEXT (10 at most by default)
// Unknown city: 404; bad parameters: 400. Run from the project folder: java stubs/server/WeatherServer.java 8091
// (the port of R.string.weather_server_url); tests call start(port) and stop() in-process.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * start loads both TSV files into static lists that the three handlers then read, so it must run
 * before any request is served. Handler turns the raw query into a map, keeping only pairs with a
 * non-empty name, and passes it to answer. A null answer becomes a 404, and any RuntimeException,
 * such as a missing lat or an unparsable count, becomes a 400. weather converts the stored
 * Fahrenheit, mph, inch and mile values only when u=c. Forecast rows with the city's woeid are
 * numbered in file order as today, tomorrow and so on, with dates in the city's time zone. nearest
 * compares squared distances in degrees, wrapping longitude across 180 and narrowing it by the
 * cosine of the mean latitude.
 */
public class WeatherServer {

    static final File DATA = new File("stubs/server/data/weather");
    static HttpServer server;
    static List<String[]> cities, forecasts;

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static synchronized void start(int port) throws IOException {
        cities = read("cities.tsv");
        forecasts = read("forecast.tsv");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/weather", new Handler() {
            String answer(Map<String, String> q) {
                String[] c = byWoeid(q.get("w"));
                return c == null ? null : weather(c, "c".equalsIgnoreCase(q.get("u")));
            }
        });
        server.createContext("/geo", new Handler() {
            String answer(Map<String, String> q) {
                String[] c = q.containsKey("q") ? byName(q.get("q"))
                        : nearest(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")));
                return c == null ? null : city(c);
            }
        });
        server.createContext("/cities", new Handler() {
            String answer(Map<String, String> q) {
                String text = q.get("q").toLowerCase(Locale.US);
                int count = q.containsKey("count") ? Integer.parseInt(q.get("count")) : 10;
                StringBuilder sb = new StringBuilder("[");
                for (String[] c : cities)
                    if (count > 0 && c[1].toLowerCase(Locale.US).contains(text)) {
                        sb.append(sb.length() > 1 ? "," : "").append(city(c));
                        count--;
                    }
                return sb.append("]").toString();
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    static List<String[]> read(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(DATA, name).toPath(), StandardCharsets.UTF_8))
            if (!line.startsWith("#") && !line.isEmpty()) rows.add(line.split("\t"));
        return rows;
    }

    static String[] byWoeid(String woeid) {
        for (String[] c : cities) if (c[0].equals(woeid)) return c;
        return null;
    }

    static String[] byName(String name) {
        for (String[] c : cities) if (c[1].equalsIgnoreCase(name.trim())) return c;
        return null;
    }

    static String[] nearest(double lat, double lon) {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String[] c : cities) {
            double cLat = Double.parseDouble(c[3]);
            double dLon = Math.abs(Double.parseDouble(c[4]) - lon);
            double dx = Math.min(dLon, 360 - dLon) * Math.cos(Math.toRadians((cLat + lat) / 2));
            double d = dx * dx + (cLat - lat) * (cLat - lat);
            if (d < bestDistance) { bestDistance = d; best = c; }
        }
        return best;
    }

    static String city(String[] c) {
        return "{\"woeid\":\"" + c[0] + "\",\"city\":" + str(c[1]) + ",\"country\":" + str(c[2]) + "}";
    }

    static String weather(String[] c, boolean celsius) {
        int tempF = Integer.parseInt(c[8]);
        double mph = Double.parseDouble(c[12]);
        // wind chill (US National Weather Service formula) applies at 50 F or below with some wind
        double chillF = tempF <= 50 && mph > 3 ? 35.74 + 0.6215 * tempF - 35.75 * Math.pow(mph, 0.16)
                + 0.4275 * tempF * Math.pow(mph, 0.16) : tempF;
        TimeZone zone = TimeZone.getTimeZone(c[5]);
        long now = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder("{\"location\":").append(city(c))
                .append(",\"units\":{\"temperature\":\"").append(celsius ? "C" : "F")
                .append("\",\"distance\":\"").append(celsius ? "km" : "mi")
                .append("\",\"pressure\":\"").append(celsius ? "mb" : "in")
                .append("\",\"speed\":\"").append(celsius ? "km/h" : "mph")
                .append("\"},\"wind\":{\"chill\":").append(temp(chillF, celsius))
                .append(",\"direction\":").append(c[13])
                .append(",\"speed\":").append(Math.round(celsius ? mph * 1.609344 : mph))
                .append("},\"atmosphere\":{\"humidity\":").append(c[9])
                .append(",\"pressure\":").append(round(Double.parseDouble(c[10]) * (celsius ? 33.8639 : 1)))
                .append(",\"visibility\":").append(round(Double.parseDouble(c[11]) * (celsius ? 1.609344 : 1)))
                .append("},\"astronomy\":{\"sunrise\":").append(str(c[14])).append(",\"sunset\":").append(str(c[15]))
                .append("},\"condition\":{\"code\":").append(c[6])
                .append(",\"date\":").append(str(format("EEE, dd MMM yyyy hh:mm a zzz", zone, now)))
                .append(",\"temp\":").append(temp(tempF, celsius)).append(",\"text\":").append(str(c[7]))
                .append("},\"forecast\":[");
        int day = 0;
        for (String[] f : forecasts)
            if (f[0].equals(c[0])) {
                long time = now + day++ * 24 * 3600 * 1000L;
                sb.append(day > 1 ? "," : "").append("{\"code\":").append(f[1])
                        .append(",\"date\":").append(str(format("dd MMM yyyy", zone, time)))
                        .append(",\"day\":").append(str(format("EEE", zone, time)))
                        .append(",\"low\":").append(temp(Integer.parseInt(f[2]), celsius))
                        .append(",\"high\":").append(temp(Integer.parseInt(f[3]), celsius))
                        .append(",\"text\":").append(str(f[4])).append("}");
            }
        return sb.append("]}").toString();
    }

    static long temp(double fahrenheit, boolean celsius) {
        return Math.round(celsius ? (fahrenheit - 32) * 5 / 9 : fahrenheit);
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static String format(String pattern, TimeZone zone, long time) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        return f.format(new Date(time));
    }

    static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    abstract static class Handler implements HttpHandler {
        abstract String answer(Map<String, String> query);

        public void handle(HttpExchange ex) throws IOException {
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null)
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            String body;
            int status = 200;
            try {
                body = answer(query);
                if (body == null) { status = 404; body = "{\"error\":\"not found\"}"; }
            } catch (RuntimeException e) { // missing or malformed parameter
                status = 400;
                body = "{\"error\":\"bad request\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
        }
    }
}
