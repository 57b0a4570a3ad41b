/*
 * Base for client socket requests, holding the report id that Gson writes under report_id.
 */
package uk.co.valvidor.wpdoutage.remote.sockets.client;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseClientEvent implements Serializable {

    @SerializedName("report_id")
    private final String reportId;

    /**
     * Package-private, so only subclasses in this package can build one.
     */
    BaseClientEvent(String reportId) {
        this.reportId = reportId;
    }

    public String getReportId() {
        return reportId;
    }
}
