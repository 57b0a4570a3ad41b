/*
 * One map marker holding one or more postcodes as a comma-joined string, with its coordinates and
 * marker type. Every postcode accessor splits that string on demand, and add and remove rewrite
 * it. `UserLocation` stores these items with Gson, which skips transient fields, so `selected` and
 * `distance` never reach the stored JSON. `compareTo` orders by search distance when both sides
 * have one, and by the raw postcode string otherwise.
 */
package uk.co.valvidor.wpdoutage.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

import uk.co.valvidor.wpdoutage.remote.rest.response.FetchPostcodesResultsItem;

/**
 * A map location holding one or more postcodes, stored as a comma separated list.
 */
public class UserLocationPostcodeItem implements Serializable, Comparable<UserLocationPostcodeItem> {

    /**
     * Entries are joined by a bare comma with no padding. `getPostcodes` splits on that comma, so
     * a postcode must not contain one.
     */
    private String postcodes;  //comma separated list
    private double longitude;
    private double latitude;
    /**
     * New items start as `NEW_SELECTION`. `setConfirmed` replaces this with `CONFIRMED` or
     * `MULTI_CONFIRMED`.
     */
    private MarkerType markerType = MarkerType.NEW_SELECTION;
    private transient boolean selected = true;      //display-only selection state, not stored

    private transient Double distance; //distance reported by the postcode search result

    public UserLocationPostcodeItem(String postcodes, double latitude, double longitude) {
        this.postcodes = postcodes;
        this.longitude = longitude;
        this.latitude  = latitude;
    }

    //postcode item built from a postcode search result
    public UserLocationPostcodeItem(FetchPostcodesResultsItem postcodeResult) {
        this.postcodes = postcodeResult.getPostcode();
        this.longitude = postcodeResult.getLongitude();
        this.latitude = postcodeResult.getLatitude();
        // Distance is set only here or through `setDistance`, so items rebuilt from stored JSON
        // have a null distance.
        this.distance = postcodeResult.getDistance();
    }

    public String[] getPostcodes() {
        return postcodes.split(",");
    }

    /**
     * @return Postcodes separated by slashes for display, e.g. "AB1 2CD/EF3 4GH"
     */
    public String getPostcodesForDisplay() {
        return postcodes.replaceAll(",", "/");
    }

    public String getFirstPostcode() {
        return getPostcodes()[0];
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    @Override
    public int compareTo(@NonNull UserLocationPostcodeItem o) {
        // If either distance is null, the raw strings are compared. For example, "AB1 2CD,AB1 2CE"
        // sorts before "AB1 3AA".
        if(distance != null && o.getDistance() != null) {
            return Double.compare(this.distance, o.distance);
        }
        return this.postcodes.compareTo(o.postcodes);
    }

    public MarkerType getMarkerType() {
        return markerType;
    }

    public void setMarkerType(MarkerType markerType) {
        this.markerType = markerType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Gson uses a no-argument constructor when one exists, so the field defaults (`NEW_SELECTION`,
     * selected true) apply before the stored values are filled in.
     */
    public UserLocationPostcodeItem() {
    }

    public void addPostcode(String postcode) {
        // Example: "AB1 2CD" plus "AB1 2CE" becomes "AB1 2CD,AB1 2CE". Duplicates are not checked.
        postcodes = postcodes + "," + postcode;
    }

    public void setConfirmed() {
        // A single entry gives `CONFIRMED`, and two or more give `MULTI_CONFIRMED`. An empty
        // string splits into one element, so it counts as single.
        markerType = (getPostcodes().length == 1) ? MarkerType.CONFIRMED : MarkerType.MULTI_CONFIRMED;
    }

    /**
     * Every entry that exactly matches the argument is dropped, including case and spacing. The
     * rest are rejoined with no leading comma, so removing the only postcode leaves "".
     */
    public void removePostcode(String postcode) {
        String[] postcodes = getPostcodes();
        StringBuilder sb = new StringBuilder();
        for(String existingPostcode : postcodes) {
            if(!existingPostcode.equals(postcode)) {
                if(sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(existingPostcode);
            }
        }
        this.postcodes = sb.toString();
    }

    public int getPostcodeCount() {
        // Splitting "" yields one empty element, so the empty-first check reports 0. "AB1 2CD,EF3
        // 4GH" reports 2.
        return getFirstPostcode().isEmpty() ? 0 : getPostcodes().length;
    }
}
