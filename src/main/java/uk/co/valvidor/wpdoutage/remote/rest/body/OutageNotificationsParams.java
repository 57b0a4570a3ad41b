package uk.co.valvidor.wpdoutage.remote.rest.body;

import com.google.gson.annotations.SerializedName;

/**
 * Names the outage whose alerts the user turns on or off, alongside the auth fields.
 */
public class OutageNotificationsParams extends BaseParams {

    @SerializedName("data")
    private Data data;

    public OutageNotificationsParams(Data data) {
        this.data = data;
    }

    public static class Data {

        private final String incidentId;

        private final String region;

        public Data(String incidentId, String region) {
            this.incidentId = incidentId;
            this.region = region;
        }
    }
}
