/*
 * A client request naming a report by its id.
 */
package uk.co.valvidor.wpdoutage.remote.sockets.client;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class ReportMessagesRequest extends BaseClientEvent implements Serializable {

    /**
     * Set to null here and by no constructor, so getAfterDate returns null for objects built
     * through the constructor.
     */
    @SerializedName("after_date")
    private final Date afterDate = null;

    public ReportMessagesRequest(String reportId) {
        super(reportId);
    }

    public Date getAfterDate() {
        return afterDate;
    }
}
