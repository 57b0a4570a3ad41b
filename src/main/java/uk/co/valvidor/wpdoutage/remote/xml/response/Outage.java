/*
 * Maps one outage element of the XML reply. The restore time, location and postcodes are optional,
 * and every other element is required. Accessors return the raw values, while the location and
 * postcode helpers return null or an empty string when their element is absent.
 */
package uk.co.valvidor.wpdoutage.remote.xml.response;

import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class Outage implements Serializable {

    /**
     * Elements without required=false must be present, or Persister fails and the whole reply
     * fails to convert.
     */
    @Element(name = "Region")
    private String region;
    @Element(name = "IncidentID")
    private String incidentId;
    @Element(name = "Status")
    private String status;
    @Element(name = "StartTime")
    private String startTime;
    /**
     * Optional, so null when the reply gives no ETR.
     */
    @Element(name = "ETR", required = false)
    private String estimatedRestoreTime;
    @Element(name = "Voltage")
    private String voltage;
    @Element(name = "Planned")
    private boolean planned;
    @Element(name = "ConfirmedOff")
    private int confirmedOff;
    @Element(name = "PredictedOff")
    private int predictedOff;
    @Element(name = "Restored")
    private int restored;
    /**
     * Optional; getLocation and getLatLng return null without it.
     */
    @Element(name = "Location", required = false)
    private LocationResponse locationResponse;
    @Element(name = "PostCodes", required = false)
    private PostcodeResponse postcodeResponse;
    @Element(name = "Sensitive")
    private int sensitive;

    public String getRegion() {
        return region;
    }

    public String getIncidentId() {
        return incidentId;
    }

    public int getConfirmedOff() {
        return confirmedOff;
    }

    public int getPredictedOff() {
        return predictedOff;
    }

    public int getRestored() {
        return restored;
    }

    public String getStatus() {
        return status;
    }

    public boolean isPlanned() {
        return planned;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEstimatedRestoreTime() {
        return estimatedRestoreTime;
    }

    /**
     * True only for the exact text HV; hv, null or any other value gives false.
     */
    public boolean isHighVoltage(){
        return voltage != null && voltage.equals("HV");
    }

    public PostcodeResponse getPostcodeResponse() {
        return postcodeResponse;
    }

    public int getSensitive() {
        return sensitive;
    }

    public Location getLocation() {
        return locationResponse != null ? locationResponse.getLocation() : null;
    }

    public LatLng getLatLng() {
        return locationResponse != null ? locationResponse.getLatLng() : null;
    }

    /**
     * Joins the postcodes with a comma and a space, so X1 1AA and X1 2BB become "X1 1AA, X1 2BB".
     * Gives an empty string when the element or its list is missing.
     */
    public String getPostcodesString() {
        if (postcodeResponse != null && postcodeResponse.getPostcodes() != null) {
            return TextUtils.join(", ", postcodeResponse.getPostcodes());
        } else {
            return "";
        }
    }
}
