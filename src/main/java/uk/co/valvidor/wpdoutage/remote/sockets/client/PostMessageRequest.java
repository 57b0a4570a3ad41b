/*
 * A client request pairing a report id with message text, which Gson writes as report_id and text
 * in the same JSON object.
 */
package uk.co.valvidor.wpdoutage.remote.sockets.client;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostMessageRequest extends BaseClientEvent implements Serializable {

    @SerializedName("text")
    private final String text;

    public PostMessageRequest(String reportId, String text) {
        super(reportId);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
