/*
 * Local replacement for the operator's server: the users, reports and chat messages it keeps, in
 * memory, and the check of the signatures that clients send.
 */
package uk.co.valvidor.wpdoutage.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Store {

    static final class User {
        final String id;
        final String key;
        final String secret;
        volatile JsonArray locations = new JsonArray();
        volatile String pushToken;
        volatile String appVersion;
        final Set<String> incidents = ConcurrentHashMap.newKeySet();
        final List<Report> reports = new CopyOnWriteArrayList<>();
        final List<JsonObject> psrForms = new CopyOnWriteArrayList<>();

        User(String id, String key, String secret) {
            this.id = id;
            this.key = key;
            this.secret = secret;
        }

        /** The name given on the user's latest report that has one, else "Customer". */
        String displayName() {
            for (int i = reports.size() - 1; i >= 0; i--) {
                String name = Json.string(reports.get(i).fields, "name");
                if (name != null && !name.isBlank()) {
                    return name;
                }
            }
            return "Customer";
        }
    }

    static final class Report {
        final String id;
        final JsonObject fields;
        final String submitted;
        volatile String status = "open";

        Report(String id, JsonObject fields, String submitted) {
            this.id = id;
            this.fields = fields;
            this.submitted = submitted;
        }

        /** The report as received, with the server's id, status and submission time. */
        JsonObject toJson() {
            JsonObject json = fields.deepCopy();
            json.addProperty("id", id);
            json.addProperty("status", status);
            json.addProperty("submitted", submitted);
            return json;
        }
    }

    private final String protoHash;
    private final Map<String, User> usersById = new ConcurrentHashMap<>();
    private final Map<String, User> usersByKey = new ConcurrentHashMap<>();
    private final Map<String, Report> reports = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> messages = new ConcurrentHashMap<>();
    private final AtomicLong lastReportId = new AtomicLong(1000);

    Store(String protoHash) {
        this.protoHash = protoHash;
    }

    User createUser() {
        User user = new User(UUID.randomUUID().toString(), UUID.randomUUID().toString(), UUID.randomUUID().toString());
        usersById.put(user.id, user);
        usersByKey.put(user.key, user);
        return user;
    }

    /** The user whose secret signs the proto hash as the given hash, or null. */
    User authorise(String key, String hash) {
        User user = key == null ? null : usersByKey.get(key);
        if (user == null || hash == null) {
            return null;
        }
        return hash.equals(sign(user.secret)) ? user : null;
    }

    /** Base64 of HMAC-SHA256 over the proto hash, keyed with the user's secret. */
    private String sign(String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(protoHash.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    Report addReport(User user, JsonObject fields) {
        Report report = new Report(String.valueOf(lastReportId.incrementAndGet()), fields.deepCopy(),
                Json.localTime(Instant.now()));
        reports.put(report.id, report);
        user.reports.add(report);
        return report;
    }

    boolean setReportStatus(String reportId, String status) {
        Report report = reports.get(reportId);
        if (report == null) {
            return false;
        }
        report.status = status;
        return true;
    }

    /** The chat messages of a report, oldest first. Any report id may have messages. */
    List<JsonObject> messages(String reportId) {
        return messages.computeIfAbsent(reportId, id -> new CopyOnWriteArrayList<>());
    }

    /** What is kept for a user, or null when there is no such user. */
    JsonObject describeUser(String userId) {
        User user = usersById.get(userId);
        if (user == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("userId", user.id);
        json.add("locations", user.locations);
        json.addProperty("pushToken", user.pushToken);
        json.addProperty("appVersion", user.appVersion);
        JsonArray incidents = new JsonArray();
        user.incidents.forEach(incidents::add);
        json.add("incidents", incidents);
        JsonArray reportList = new JsonArray();
        user.reports.forEach(report -> reportList.add(report.toJson()));
        json.add("reports", reportList);
        JsonArray forms = new JsonArray();
        user.psrForms.forEach(forms::add);
        json.add("psrForms", forms);
        return json;
    }
}
