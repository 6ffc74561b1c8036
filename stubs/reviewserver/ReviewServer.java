package reviewserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the association's review server, which can't be had here. It serves the calls of
 * nl.cylero.ApiManager on a loopback port: each country's locations from the data folder, and the
 * reviews posted to it, kept in memory while it runs.
 *
 * Usage: ReviewServer DATA_FOLDER PORT
 */
public class ReviewServer {

    private static final Gson GSON = new Gson();

    private final File dataFolder;
    private final Map<Integer, List<JsonObject>> reviews = new HashMap<Integer, List<JsonObject>>();

    public ReviewServer(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    public static void main(String[] args) throws IOException {
        final ReviewServer server = new ReviewServer(new File(args[0]));
        int port = Integer.parseInt(args[1]);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/umbraco/api/api/getLocationsApp",
                exchange -> reply(exchange, server.locations(query(exchange).get("country"))));
        http.createContext("/umbraco/api/api/GetReviewsApp",
                exchange -> reply(exchange, server.reviews(Integer.parseInt(query(exchange).get("locationId")))));
        http.createContext("/umbraco/api/api/PostReview",
                exchange -> reply(exchange, server.post(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))));
        http.start();
        System.out.println("Review server on http://127.0.0.1:" + port + ", data from " + args[0]);
    }

    /**
     * The content of nfn_locations_COUNTRY.json, or an empty list for a country without a file.
     */
    String locations(String country) throws IOException {
        File file = new File(dataFolder, "nfn_locations_" + country + ".json");
        if (country == null || !country.matches("[a-zA-Z]+") || !file.isFile()) {
            return "[]";
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    synchronized String reviews(int locationId) {
        List<JsonObject> kept = reviews.get(locationId);
        return GSON.toJson(kept == null ? new ArrayList<JsonObject>() : kept);
    }

    /**
     * Keeps a review with a name and a message, posted now, and answers the JSON string "Ok";
     * any other review is refused with a text that the app shows as it is.
     */
    synchronized String post(InputStreamReader body) {
        JsonObject review = GSON.fromJson(body, JsonObject.class);
        if (isEmpty(review.get("Name")) || isEmpty(review.get("Message"))) {
            return "Vul je naam en je beoordeling in.";
        }
        review.remove("Email");
        review.addProperty("Posted", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        int locationId = review.get("LocationId").getAsInt();
        if (!reviews.containsKey(locationId)) {
            reviews.put(locationId, new ArrayList<JsonObject>());
        }
        reviews.get(locationId).add(review);
        return GSON.toJson("Ok");
    }

    private static boolean isEmpty(JsonElement value) {
        return value == null || value.isJsonNull() || value.getAsString().trim().isEmpty();
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                values.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        return values;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
