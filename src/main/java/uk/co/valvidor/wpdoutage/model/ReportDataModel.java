/*
 * An ORMLite table row holding the details of an outage report form, with each field also named
 * for Gson so the same object serializes to the report JSON. Unlike OutageReportModel, it stores
 * the meter type text exactly as given rather than deriving it from a flag. It exposes a getter
 * and a setter for every field except the generated id, which has only a getter.
 */
package uk.co.valvidor.wpdoutage.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ReportDataModel {

    @DatabaseField
    @SerializedName("postcode")
    private String postCode;
    @DatabaseField
    @SerializedName("house")
    private String house;
    @DatabaseField
    @SerializedName("name")
    private String name;
    @DatabaseField
    @SerializedName("description")
    private String description;
    @DatabaseField
    @SerializedName("meter_type")
    private String meterType;
    @DatabaseField
    @SerializedName("trips_checked")
    private boolean tripsChecked;
    @DatabaseField
    @SerializedName("phone")
    private String phone;
    /**
     * Generated by ORMLite on insert, so getId returns 0 for an instance that has not been stored
     * yet.
     */
    @DatabaseField(generatedId = true)
    private long id;

    public ReportDataModel() {
        // Empty constructor
    }

    /**
     * Every field except the id is taken as given, and null strings are stored as null.
     */
    public ReportDataModel(String postCode, String house, String name, String description, String meterType,
                           boolean tripsChecked, String phone) {
        this.postCode = postCode;
        this.house = house;
        this.name = name;
        this.description = description;
        this.meterType = meterType;
        this.tripsChecked = tripsChecked;
        this.phone = phone;
    }

    public long getId() {
        return id;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns whatever text was passed in; no value is checked or normalized.
     */
    public String getMeterType() {
        return meterType;
    }

    public void setMeterType(String meterType) {
        this.meterType = meterType;
    }

    /**
     * Defaults to false for instances built with the empty constructor.
     */
    public boolean isTripsChecked() {
        return tripsChecked;
    }

    public void setTripsChecked(boolean tripsChecked) {
        this.tripsChecked = tripsChecked;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
