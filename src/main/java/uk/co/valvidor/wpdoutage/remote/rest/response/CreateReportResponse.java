/*
 * Reply to a report creation request, extending DefaultResponse with a nested data object. Gson
 * fills that object from the report_id and submitted JSON fields, and getData returns null when
 * the reply carries no data.
 */
package uk.co.valvidor.wpdoutage.remote.rest.response;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class CreateReportResponse extends DefaultResponse {

    public static class Data {

        @SerializedName("report_id")
        private String reportId;

        @SerializedName("submitted")
        private Date submitted;

        public Data() {
        }

        public String getReportId() {
            return reportId;
        }

        public Date getSubmitted() {
            return submitted;
        }
    }

    private Data data;

    public CreateReportResponse() {
    }

    public Data getData() {
        return data;
    }
}
