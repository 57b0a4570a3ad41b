/*
 * Reply listing reports from the backend. Each Report is mapped by Gson from its JSON field names
 * and is Serializable, so it can be written with Java serialization.
 */
package uk.co.valvidor.wpdoutage.remote.rest.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FetchReportsResponse extends DefaultResponse {

    public static class Report implements Serializable {

        @SerializedName("id")
        private String id;

        @SerializedName("postcode")
        private String postcode;

        @SerializedName("house")
        private String house;

        @SerializedName("name")
        private String name;

        @SerializedName("description")
        private String description;

        @SerializedName("status")
        private String status;

        @SerializedName("submitted")
        private Date submitted;

        public Report() {
        }

        public String getId() {
            return id;
        }

        public String getPostcode() {
            return postcode;
        }

        public String getHouse() {
            return house;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getStatus() {
            return status;
        }

        public Date getSubmitted() {
            return submitted;
        }
    }

    public static class Data {

        /**
         * Final, yet still filled by Gson, which sets fields reflectively rather than through this
         * constructor.
         */
        @SerializedName("reports")
        private final ArrayList<Report> reports;

        public Data(ArrayList<Report> reports) {
            this.reports = reports;
        }

        public ArrayList<Report> getReports() {
            return reports;
        }
    }

    /**
     * Gson fills this final field reflectively from the "data" JSON key; it is null if the reply
     * has no such key.
     */
    @SerializedName("data")
    private final Data data;

    public FetchReportsResponse(Data data) {
        this.data = data;
    }

    /**
     * Needs data to be present, or this throws NullPointerException. It returns the stored list
     * itself, so changes made by the caller change this response.
     */
    public List<Report> getReports() {
        return data.getReports();
    }
}
