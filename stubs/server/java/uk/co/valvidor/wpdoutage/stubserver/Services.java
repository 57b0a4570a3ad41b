/*
 * Local replacement for the operator's server: the JSON services under /services/ that the app
 * calls, answering from the store and the data files.
 */
package uk.co.valvidor.wpdoutage.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Services {

    private static final String[] PSR_REQUIRED = {"firstName", "surname", "address", "postcode"};
    private static final String[] REPORT_FIELDS = {"id", "postcode", "house", "name", "description", "status", "submitted"};

    private final Store store;
    private final DataFiles data;

    Services(Store store, DataFiles data) {
        this.store = store;
        this.data = data;
    }

    JsonObject createUser() {
        Store.User user = store.createUser();
        JsonObject created = new JsonObject();
        created.addProperty("userId", user.id);
        created.addProperty("userKey", user.key);
        created.addProperty("userSecret", user.secret);
        return Json.success(created);
    }

    JsonObject setMyLocations(Store.User user, JsonObject data) {
        JsonElement locations = Json.require(data).get("locations");
        if (locations == null || !locations.isJsonArray()) {
            throw new Json.BadRequest("locations is missing");
        }
        user.locations = locations.getAsJsonArray().deepCopy();
        return Json.success();
    }

    JsonObject registerPushToken(Store.User user, JsonObject data) {
        String token = Json.string(Json.require(data), "token");
        if (token == null) {
            throw new Json.BadRequest("token is missing");
        }
        user.pushToken = token;
        user.appVersion = Json.string(data, "appVersion");
        return Json.success();
    }

    JsonObject registerForOutageNotifications(Store.User user, JsonObject data) {
        String incidentId = incidentId(data);
        if (!this.data.hasIncident(incidentId)) {
            return Json.failure(101, "unknown incident " + incidentId);
        }
        user.incidents.add(incidentId);
        return Json.success();
    }

    JsonObject deregisterForOutageNotifications(Store.User user, JsonObject data) {
        user.incidents.remove(incidentId(data));
        return Json.success();
    }

    private static String incidentId(JsonObject data) {
        String incidentId = Json.string(Json.require(data), "incidentId");
        if (incidentId == null) {
            throw new Json.BadRequest("incidentId is missing");
        }
        return incidentId;
    }

    JsonObject createReport(Store.User user, JsonObject data) {
        Store.Report report = store.addReport(user, Json.require(data));
        JsonObject created = new JsonObject();
        created.addProperty("report_id", report.id);
        created.addProperty("submitted", report.submitted);
        return Json.success(created);
    }

    JsonObject fetchReports(Store.User user, JsonObject data) {
        JsonArray reports = new JsonArray();
        for (Store.Report report : user.reports) {
            JsonObject full = report.toJson();
            JsonObject listed = new JsonObject();
            for (String field : REPORT_FIELDS) {
                if (full.has(field)) {
                    listed.add(field, full.get(field));
                }
            }
            reports.add(listed);
        }
        JsonObject answer = new JsonObject();
        answer.add("reports", reports);
        return Json.success(answer);
    }

    JsonObject submitPsr(Store.User user, JsonObject data) {
        Json.require(data);
        for (String field : PSR_REQUIRED) {
            String value = Json.string(data, field);
            if (value == null || value.isBlank()) {
                return Json.failure(102, field + " is missing");
            }
        }
        user.psrForms.add(data.deepCopy());
        return Json.success();
    }

    JsonObject postcodeCoverageInfo(Store.User user, JsonObject data) {
        DataFiles.Coverage coverage = this.data.coverage();
        String current = Json.string(data, "currentResourceId");
        JsonObject answer = new JsonObject();
        answer.addProperty("resourceId", coverage.resourceId);
        answer.add("postcodes", coverage.resourceId.equals(current) ? new JsonArray() : coverage.postcodes);
        return Json.success(answer);
    }

    JsonObject fetchGlobalPushNotifications(Store.User user, JsonObject data) {
        return Json.success(this.data.currentNews());
    }
}
