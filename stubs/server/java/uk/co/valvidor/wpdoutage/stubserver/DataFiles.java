/*
 * Local replacement for the operator's server: answers from the data files (supplier coverage,
 * outages, news, postcode locations, tweets). Files are read on each call, so edits show at once.
 * Outage, news and tweet times are held relative to the server's start.
 */
package uk.co.valvidor.wpdoutage.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;

/**
 * Each method reads its data file afresh and shapes it into one reply: coverage rows with the
 * file's SHA-256 as their id, an XML outage feed, unexpired news, a filtered newest-first tweet
 * page, or the postcodes within a radius, nearest first by haversine distance. Times are built
 * from minute or day offsets counted from the instant this object was made.
 */
final class DataFiles {

    static final class Coverage {
        final String resourceId;
        final JsonArray postcodes;

        Coverage(String resourceId, JsonArray postcodes) {
            this.resourceId = resourceId;
            this.postcodes = postcodes;
        }
    }

    private static final double EARTH_RADIUS_METRES = 6371008.8;

    private final Path dir;
    private final Instant started = Instant.now();

    DataFiles(Path dir) {
        this.dir = dir;
    }

    /** Rows of coverage.csv (outward code, supplier, phone); the id is the SHA-256 of the file. */
    Coverage coverage() {
        byte[] bytes = read("coverage.csv");
        JsonArray postcodes = new JsonArray();
        for (String[] row : csv(new String(bytes, StandardCharsets.UTF_8))) {
            JsonObject postcode = new JsonObject();
            postcode.addProperty("postcode", row[0]);
            postcode.addProperty("name", row[1]);
            postcode.addProperty("phone", row[2]);
            postcodes.add(postcode);
        }
        try {
            return new Coverage(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes)), postcodes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    boolean hasIncident(String incidentId) {
        for (JsonElement outage : json("outages.json").getAsJsonArray()) {
            if (incidentId.equals(Json.string(outage.getAsJsonObject(), "incidentId"))) {
                return true;
            }
        }
        return false;
    }

    /** The outage feed built from outages.json, in the element set the app's parser accepts. */
    String outageFeed() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<OutageData>");
        element(xml, "TimeStamp", Json.UTC_TIME.format(Instant.now()));
        xml.append("<Outages>\n");
        for (JsonElement item : json("outages.json").getAsJsonArray()) {
            JsonObject outage = item.getAsJsonObject();
            xml.append("<Outage>");
            element(xml, "Region", Json.string(outage, "region"));
            element(xml, "IncidentID", Json.string(outage, "incidentId"));
            element(xml, "Status", Json.string(outage, "status"));
            element(xml, "StartTime", Json.UTC_TIME.format(minutesFromStart(-outage.get("startedMinutesAgo").getAsLong())));
            if (outage.has("restoreInMinutes")) {
                element(xml, "ETR", Json.UTC_TIME.format(minutesFromStart(outage.get("restoreInMinutes").getAsLong())));
            }
            element(xml, "Voltage", Json.string(outage, "voltage"));
            element(xml, "Planned", Json.string(outage, "planned"));
            element(xml, "ConfirmedOff", Json.string(outage, "confirmedOff"));
            element(xml, "PredictedOff", Json.string(outage, "predictedOff"));
            element(xml, "Restored", Json.string(outage, "restored"));
            element(xml, "Sensitive", Json.string(outage, "sensitive"));
            xml.append("<Location lat=\"").append(escape(Json.string(outage, "latitude")))
                    .append("\" lng=\"").append(escape(Json.string(outage, "longitude"))).append("\"/>");
            xml.append("<PostCodes>");
            for (JsonElement postcode : outage.getAsJsonArray("postcodes")) {
                element(xml, "string", postcode.getAsString());
            }
            xml.append("</PostCodes></Outage>\n");
        }
        return xml.append("</Outages></OutageData>\n").toString();
    }

    /** Items of news.json that have not expired, with dates as epoch millis. */
    JsonArray currentNews() {
        JsonArray news = new JsonArray();
        Instant now = Instant.now();
        for (JsonElement element : json("news.json").getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            Instant created = started.minus(Duration.ofDays(item.get("createdDaysAgo").getAsLong()));
            Instant expiry = started.plus(Duration.ofDays(item.get("expiresInDays").getAsLong()));
            if (!expiry.isAfter(now)) {
                continue;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("headline", Json.string(item, "headline"));
            answer.addProperty("text", Json.string(item, "text"));
            if (item.has("link")) {
                answer.addProperty("link", Json.string(item, "link"));
            }
            answer.addProperty("pn_text", Json.string(item, "pn_text"));
            answer.addProperty("create_date", created.toEpochMilli());
            answer.addProperty("expiry_date", expiry.toEpochMilli());
            news.add(answer);
        }
        return news;
    }

    /**
     * A user's timeline from tweets.json as Twitter's API gives it: newest first, at most count,
     * leaving out replies and retweets when they are not wanted.
     */
    JsonArray userTimeline(String screenName, int count, boolean excludeReplies, boolean includeRetweets) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : json("tweets.json").getAsJsonArray()) {
            JsonObject tweet = element.getAsJsonObject();
            if (screenName.equalsIgnoreCase(Json.string(tweet, "screenName"))
                    && !(excludeReplies && tweet.has("inReplyTo"))
                    && (includeRetweets || !tweet.has("retweetOf"))) {
                found.add(tweet);
            }
        }
        found.sort(Comparator.comparingLong(tweet -> tweet.get("minutesAgo").getAsLong()));
        JsonArray timeline = new JsonArray();
        for (JsonObject tweet : found.subList(0, Math.min(count, found.size()))) {
            JsonObject user = new JsonObject();
            user.addProperty("name", Json.string(tweet, "name"));
            user.addProperty("screen_name", Json.string(tweet, "screenName"));
            JsonObject answer = new JsonObject();
            answer.addProperty("id", tweet.get("id").getAsLong());
            answer.addProperty("text", Json.string(tweet, "text"));
            answer.addProperty("created_at", Json.TWEET_TIME.format(started.minus(Duration.ofMinutes(tweet.get("minutesAgo").getAsLong()))));
            answer.add("user", user);
            timeline.add(answer);
        }
        return timeline;
    }

    /** Answers a reverse geocoding request from postcodes.csv: nearest first, within the radius. */
    JsonObject nearbyPostcodes(JsonObject request) {
        JsonElement geolocations = request.get("geolocations");
        if (geolocations == null || !geolocations.isJsonArray()) {
            throw new Json.BadRequest("geolocations is missing");
        }
        List<String[]> rows = csv(new String(read("postcodes.csv"), StandardCharsets.UTF_8));
        JsonArray results = new JsonArray();
        for (JsonElement element : geolocations.getAsJsonArray()) {
            JsonObject query = element.getAsJsonObject();
            if (!query.has("latitude") || !query.has("longitude")) {
                throw new Json.BadRequest("latitude and longitude are needed");
            }
            double latitude = query.get("latitude").getAsDouble();
            double longitude = query.get("longitude").getAsDouble();
            int limit = query.has("limit") ? query.get("limit").getAsInt() : 10;
            double radius = query.has("radius") ? query.get("radius").getAsDouble() : 100;

            List<JsonObject> found = new ArrayList<>();
            for (String[] row : rows) {
                double rowLatitude = Double.parseDouble(row[1]);
                double rowLongitude = Double.parseDouble(row[2]);
                double distance = distanceMetres(latitude, longitude, rowLatitude, rowLongitude);
                if (distance <= radius) {
                    JsonObject postcode = new JsonObject();
                    postcode.addProperty("postcode", row[0]);
                    postcode.addProperty("longitude", rowLongitude);
                    postcode.addProperty("latitude", rowLatitude);
                    postcode.addProperty("distance", distance);
                    found.add(postcode);
                }
            }
            found.sort(Comparator.comparingDouble(postcode -> postcode.get("distance").getAsDouble()));

            JsonObject result = new JsonObject();
            result.add("query", query);
            if (found.isEmpty()) {
                result.add("result", null);
            } else {
                JsonArray list = new JsonArray();
                found.stream().limit(limit).forEach(list::add);
                result.add("result", list);
            }
            results.add(result);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        answer.add("result", results);
        return answer;
    }

    private Instant minutesFromStart(long minutes) {
        return started.plus(Duration.ofMinutes(minutes));
    }

    /** Great-circle distance by the haversine formula. */
    private static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(a));
    }

    private static void element(StringBuilder xml, String name, String text) {
        xml.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The rows of a CSV text without commas in its fields. Blank lines, '#' comment lines and the
     * header line (the first other line) are skipped.
     */
    private static List<String[]> csv(String text) {
        List<String[]> rows = new ArrayList<>();
        boolean header = true;
        for (String line : text.split("\r?\n")) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            if (header) {
                header = false;
                continue;
            }
            String[] row = line.split(",", -1);
            for (int i = 0; i < row.length; i++) {
                row[i] = row[i].trim();
            }
            rows.add(row);
        }
        return rows;
    }

    /** Parses a JSON data file; Gson's lenient parser lets the files start with a comment. */
    private JsonElement json(String name) {
        return JsonParser.parseString(new String(read(name), StandardCharsets.UTF_8));
    }

    private byte[] read(String name) {
        try {
            return Files.readAllBytes(dir.resolve(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
