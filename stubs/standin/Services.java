/*
 * Stand-in for the three outside services the app calls and that can't be reached here:
 * ip-api.com (where the phone is), muslimsalat.com (the day's times and the qibla compass image)
 * and api.aladhan.com (the day's times). One local HTTP server answers for all three: the JVM's
 * proxy setting (http.proxyHost/http.proxyPort) sends the app's unchanged URLs to it, and it tells
 * the services apart by the request's host. Places come from stubs/places.tsv; the prayer times
 * and the qibla direction are computed with the adhan library.
 */
package standin;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.Qibla;
import com.batoulapps.adhan.data.DateComponents;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

public class Services {

    private static HttpServer server;

    /** Starts the server once and points the JVM's HTTP proxy at it. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            System.setProperty("java.awt.headless", "true");
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", Services::answer);
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
        String[] path = uri.getPath().split("/");
        byte[] body = null;
        String type = "application/json";
        try {
            if (host.equals("ip-api.com") && uri.getPath().equals("/json")) {
                // ip-api.com answers /json for the caller's public address and, when it can't
                // place it, returns status 200 with status fail. Here the address is whatever
                // connects to this server, matched against the places table, and an address with
                // no match gets a 404.
                body = locate(exchange.getRemoteAddress().getAddress());
            } else if (host.equals("api.aladhan.com") && uri.getPath().equals("/timings")) {
                body = alAdhan(query(uri));
            } else if (host.equals("muslimsalat.com") && path.length == 4 && path[1].equals("qibla_compass")) {
                body = compass(Double.parseDouble(path[3].replace(".png", "")));
                type = "image/png";
            } else if (host.equals("muslimsalat.com") && path.length == 3) {
                body = muslimSalat(path[1], path[2].replace(".json", ""));
            }
        } catch (Exception e) {
            body = null;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** The table's row whose address range holds the address, or whose city is the name. */
    private static String[] place(InetAddress address, String city) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/places.tsv"))) {
            if (line.startsWith("#")) {
                continue;
            }
            String[] row = line.split("\t");
            long at = address == null ? -1 : number(address);
            if (row[2].equalsIgnoreCase(city)
                    || (number(InetAddress.getByName(row[0])) <= at && at <= number(InetAddress.getByName(row[1])))) {
                return row;
            }
        }
        return null;
    }

    private static long number(InetAddress address) {
        long n = 0;
        for (byte b : address.getAddress()) {
            n = n * 256 + (b & 0xff);
        }
        return n;
    }

    private static byte[] locate(InetAddress caller) throws IOException {
        String[] row = place(caller, null);
        return row == null ? null : json("{\"city\":\"%s\",\"lat\":%s,\"lon\":%s,\"timezone\":\"%s\"}",
                row[2], row[3], row[4], row[5]);
    }

    /** The times for that city on that day (dd-MM-yyyy), in the city's own zone. */
    private static byte[] muslimSalat(String city, String day) throws Exception {
        String[] row = place(null, city);
        if (row == null) {
            return null;
        }
        TimeZone zone = TimeZone.getTimeZone(row[5]);
        SimpleDateFormat in = format("dd-MM-yyyy", zone);
        Date date = in.parse(day);
        Coordinates coordinates = new Coordinates(Double.parseDouble(row[3]), Double.parseDouble(row[4]));
        PrayerTimes times = times(coordinates, date, zone);
        SimpleDateFormat out = format("h:mm a", zone);
        SimpleDateFormat dateFor = format("yyyy-M-d", zone);
        return json("{\"timezone\":%d,\"qibla_direction\":\"%.2f\",\"items\":[{\"date_for\":\"%s\",\"fajr\":\"%s\","
                        + "\"dhuhr\":\"%s\",\"asr\":\"%s\",\"maghrib\":\"%s\",\"isha\":\"%s\"}]}",
                zone.getOffset(date.getTime()) / 3600000, new Qibla(coordinates).direction, dateFor.format(date),
                out.format(times.fajr).toLowerCase(), out.format(times.dhuhr).toLowerCase(),
                out.format(times.asr).toLowerCase(), out.format(times.maghrib).toLowerCase(),
                out.format(times.isha).toLowerCase());
    }

    /** Today's times in the asked zone, for the asked coordinates. */
    private static byte[] alAdhan(Map<String, String> query) {
        // The real api.aladhan.com answer also holds code and status fields and more timings, such
        // as Sunrise and Midnight, and it honours a method parameter. This one always sends
        // today's five prayers and readable date by Muslim World League, whatever else the query
        // asks.
        TimeZone zone = TimeZone.getTimeZone(query.get("timezonestring"));
        Date now = new Date();
        PrayerTimes times = times(new Coordinates(Double.parseDouble(query.get("latitude")),
                Double.parseDouble(query.get("longitude"))), now, zone);
        SimpleDateFormat out = format("HH:mm", zone);
        SimpleDateFormat readable = format("dd MMM yyyy", zone);
        return json("{\"data\":{\"timings\":{\"Fajr\":\"%s\",\"Dhuhr\":\"%s\",\"Asr\":\"%s\",\"Maghrib\":\"%s\","
                        + "\"Isha\":\"%s\"},\"date\":{\"readable\":\"%s\"}}}",
                out.format(times.fajr), out.format(times.dhuhr), out.format(times.asr),
                out.format(times.maghrib), out.format(times.isha), readable.format(now));
    }

    private static SimpleDateFormat format(String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        return format;
    }

    private static PrayerTimes times(Coordinates coordinates, Date date, TimeZone zone) {
        Calendar day = Calendar.getInstance(zone);
        day.setTime(date);
        return new PrayerTimes(coordinates, new DateComponents(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)),
                CalculationMethod.MUSLIM_WORLD_LEAGUE.getParameters());
    }

    /** A 249x249 compass face with its needle at the bearing, clockwise from north. */
    private static byte[] compass(double bearing) throws IOException {
        BufferedImage image = new BufferedImage(249, 249, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 249, 249);
        g.setColor(Color.BLACK);
        g.drawOval(4, 4, 240, 240);
        g.setColor(Color.RED);
        g.setStroke(new BasicStroke(6));
        double angle = Math.toRadians(bearing);
        g.drawLine(124, 124, 124 + (int) (110 * Math.sin(angle)), 124 - (int) (110 * Math.cos(angle)));
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, String> query(URI uri) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : uri.getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return query;
    }

    private static byte[] json(String format, Object... args) {
        return String.format(Locale.US, format, args).getBytes(StandardCharsets.UTF_8);
    }

}
