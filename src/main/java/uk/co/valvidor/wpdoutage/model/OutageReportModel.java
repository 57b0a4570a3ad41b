/*
 * An outage report that Gson maps to JSON through the serialized names and ORMLite maps to
 * columns. One constructor builds an address-based report with meter and trip details, and the
 * other builds a location-based report with coordinates. Status and submission date are filled in
 * later through setters or from JSON. The stored report id and database key have no JSON names.
 */
package uk.co.valvidor.wpdoutage.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

public class OutageReportModel implements Serializable {

    @DatabaseField
    private String reportId;
    @SerializedName("postcode")
    @DatabaseField
    private String postCode;
    @SerializedName("house")
    @DatabaseField
    private String house;
    @SerializedName("name")
    @DatabaseField
    private String name;
    @SerializedName("description")
    @DatabaseField
    private String description;
    @SerializedName("phone")
    @DatabaseField
    private String phone;
    @SerializedName("meter_type")
    @DatabaseField
    private String meterType;
    @SerializedName("trips_checked")
    @DatabaseField
    private boolean tripsChecked;
    /**
     * ORMLite assigns this on insert; it stays 0 before then.
     */
    @DatabaseField(generatedId = true)
    private long dbId;

    @SerializedName("status")
    @DatabaseField
    private String status;
    /**
     * Null until the report is sent; hasBeenSent reads only this field.
     */
    @SerializedName("submitted")
    @DatabaseField
    private Date submitted;
    @SerializedName("access")
    @DatabaseField
    private boolean access;

    /**
     * Boxed so a report built without coordinates keeps null here, not 0.0.
     */
    @DatabaseField
    private Double latitude;
    @DatabaseField
    private Double longitude;

    public OutageReportModel() {
    }

    /**
     * The prepayment flag becomes the meter text: true gives "Prepayment", false gives "Standard".
     * Latitude and longitude stay null, and status and submitted must be set later.
     */
    public OutageReportModel(String postCode, String house, String name, String description, String phone,
                             boolean prepayment, boolean tripsChecked, boolean access) {
        this.postCode = postCode;
        this.house = house;
        this.name = name;
        this.description = description;
        this.phone = phone;
        this.meterType = prepayment ? "Prepayment" : "Standard";
        this.tripsChecked = tripsChecked;
        this.access = access;
    }

    /**
     * Leaves house, meterType and tripsChecked unset: the house and meter type stay null and
     * tripsChecked stays false. The coordinate doubles are boxed into the Double fields.
     */
    public OutageReportModel(String postCode, String name, String description, String phone,
                             boolean access, double latitude, double longitude) {
        this.postCode = postCode;
        this.name = name;
        this.description = description;
        this.phone = phone;
        this.access = access;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getStatus() {
        return status;
    }

    public Date getSubmitted() {
        return submitted;
    }

    public String getDescription() {
        return description;
    }

    public void setSubmitted(Date submitted) {
        this.submitted = submitted;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Example: a newly built report returns false, and after setSubmitted with any non-null date
     * it returns true.
     */
    public boolean hasBeenSent() {
        return submitted != null;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * May return null for reports built with the address-based constructor, so callers must check
     * before unboxing.
     */
    public Double getLongitude() {
        return longitude;
    }

    /**
     * Null under the same conditions as getLongitude; the two are set together only by the
     * location-based constructor.
     */
    public Double getLatitude() {
        return latitude;
    }
}
