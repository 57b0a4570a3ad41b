/*
 * One postcode hit from the lookup, with its coordinates and distance. The ordering and the
 * location test let FetchPostcodesResponse sort hits and merge points that nearly coincide.
 */
package uk.co.valvidor.wpdoutage.remote.rest.response;

import androidx.annotation.NonNull;

import uk.co.valvidor.wpdoutage.model.UserLocationPostcodeItem;

public class FetchPostcodesResultsItem implements Comparable<FetchPostcodesResultsItem> {

    private String postcode;
    private Double longitude;
    private Double latitude;
    private Double distance;

    public String getPostcode() {
        return postcode;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getDistance() {
        return distance;
    }

    /**
     * Orders by ascending distance, breaking ties alphabetically by postcode. Distance is unboxed,
     * so a null distance throws NullPointerException.
     */
    @Override
    public int compareTo(@NonNull FetchPostcodesResultsItem o) {

        if (distance > o.distance) {
            return 1;
        } else if (distance < o.distance) {
            return -1;
        } else {
            return postcode.compareTo(o.postcode);
        }
    }

    /**
     * Gives false for a null lastItem; otherwise both axes must differ by under 0.0001, so
     * 51.50000 versus 51.50006 counts as the same place.
     */
    public boolean isSameLocation(UserLocationPostcodeItem lastItem) {

        return lastItem != null &&
                Math.abs(latitude - lastItem.getLatitude()) < 0.0001 &&
                Math.abs(longitude - lastItem.getLongitude()) < 0.0001;
    }
}
