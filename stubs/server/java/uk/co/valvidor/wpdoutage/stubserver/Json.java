/*
 * Local replacement for the operator's server: JSON and date helpers shared by its services.
 */
package uk.co.valvidor.wpdoutage.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

final class Json {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** Dates of reports and chat messages, in the server's local time. */
    static final DateTimeFormatter LOCAL_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

    /** Times of the outage feed, in UTC. */
    static final DateTimeFormatter UTC_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

    /** Times of tweets, as Twitter's API writes them. */
    static final DateTimeFormatter TWEET_TIME =
            DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).withZone(ZoneOffset.UTC);

    /** A request the server cannot read; answered with error code 102. */
    static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    private Json() {
    }

    static JsonObject parseObject(String text) {
        JsonElement element;
        try {
            element = JsonParser.parseString(text);
        } catch (JsonParseException e) {
            throw new BadRequest(e.getMessage());
        }
        if (!element.isJsonObject()) {
            throw new BadRequest("expected a JSON object");
        }
        return element.getAsJsonObject();
    }

    /** The named string (or number) member of an object, or null when it is missing. */
    static String string(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    static JsonObject require(JsonObject data) {
        if (data == null) {
            throw new BadRequest("data is missing");
        }
        return data;
    }

    static String localTime(Instant instant) {
        return LOCAL_TIME.format(instant);
    }

    static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }

    static JsonObject success(JsonElement data) {
        JsonObject answer = success();
        answer.add("data", data);
        return answer;
    }

    static JsonObject failure(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.add("error", error);
        return answer;
    }
}
