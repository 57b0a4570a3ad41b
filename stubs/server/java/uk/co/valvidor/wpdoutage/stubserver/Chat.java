/*
 * Local replacement for the operator's server: the report chat WebSocket. A client signs in with
 * wp_pc_hash and wp_pc_key in the raw query string, follows reports, posts messages to them and
 * is sent the messages that other connections post to the reports it follows.
 */
package uk.co.valvidor.wpdoutage.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import io.javalin.websocket.WsCloseContext;
import io.javalin.websocket.WsConnectContext;
import io.javalin.websocket.WsContext;
import io.javalin.websocket.WsMessageContext;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one entry per signed-in WebSocket session, keyed by session id, with the report ids that
 * session follows. A reportMessages event starts following a report and returns its stored
 * messages, and endReportMessages stops following it. A postMessage event stores the message,
 * answers the sender and pushes the message to every other session that follows that report.
 */
final class Chat {

    private static final class Connection {
        final Store.User user;
        final WsContext ctx;
        final Set<String> followed = ConcurrentHashMap.newKeySet();

        Connection(Store.User user, WsContext ctx) {
            this.user = user;
            this.ctx = ctx;
        }

        synchronized void send(String name, JsonElement data) {
            JsonObject event = new JsonObject();
            event.addProperty("name", name);
            if (data != null) {
                event.add("data", data);
            }
            JsonObject frame = new JsonObject();
            frame.add("event", event);
            ctx.send(Json.GSON.toJson(frame));
        }
    }

    private final Store store;
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();

    Chat(Store store) {
        this.store = store;
    }

    void connect(WsConnectContext ctx) {
        Map<String, String> query = rawQuery(ctx.queryString());
        Store.User user = store.authorise(query.get("wp_pc_key"), query.get("wp_pc_hash"));
        if (user == null) {
            ctx.closeSession(1008, "failed auth");
            return;
        }
        Connection connection = new Connection(user, ctx);
        connections.put(ctx.sessionId(), connection);
        connection.send("Connection-Authorized", null);
    }

    void close(WsCloseContext ctx) {
        connections.remove(ctx.sessionId());
    }

    void message(WsMessageContext ctx) {
        Connection connection = connections.get(ctx.sessionId());
        JsonObject event;
        try {
            event = JsonParser.parseString(ctx.message()).getAsJsonObject().getAsJsonObject("event");
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            return;
        }
        if (connection == null || event == null) {
            return;
        }
        JsonObject data = event.has("data") && event.get("data").isJsonObject() ? event.getAsJsonObject("data") : null;
        String name = Json.string(event, "name");
        String reportId = Json.string(data, "report_id");
        if (name == null || reportId == null) {
            return;
        }
        switch (name) {
            case "reportMessages":
                connection.followed.add(reportId);
                JsonArray messages = new JsonArray();
                store.messages(reportId).forEach(messages::add);
                JsonObject answer = new JsonObject();
                answer.add("messages", messages);
                connection.send("reportMessages-response", answer);
                break;
            case "postMessage":
                String text = Json.string(data, "text");
                if (text != null) {
                    post(connection, reportId, text);
                }
                break;
            case "endReportMessages":
                connection.followed.remove(reportId);
                connection.send("endReportMessages-response", null);
                break;
            default:
                break;
        }
    }

    private void post(Connection sender, String reportId, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("id", UUID.randomUUID().toString());
        message.addProperty("sender", sender.user.id);
        message.addProperty("senderImageURL", "");
        message.addProperty("report", reportId);
        message.addProperty("text", text);
        message.addProperty("date", Json.localTime(Instant.now()));
        message.addProperty("senderName", sender.user.displayName());
        store.messages(reportId).add(message);

        sender.send("postMessage-response", message);
        for (Connection other : connections.values()) {
            if (other != sender && other.followed.contains(reportId)) {
                other.send("messagePosted", message);
            }
        }
    }

    /**
     * Splits a query string without turning '+' into a space: the app sends its Base64 hash
     * unencoded. Percent escapes are still decoded.
     */
    private static Map<String, String> rawQuery(String query) {
        Map<String, String> values = new HashMap<>();
        if (query == null) {
            return values;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                String value = pair.substring(equals + 1).replace("+", "%2B");
                values.put(pair.substring(0, equals), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
