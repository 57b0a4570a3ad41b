/*
 * One geolocation query entry, serialized by Gson under its field names.
 */
package uk.co.valvidor.wpdoutage.remote.rest.body;

public class FetchPostcodeParamItem {
    private double latitude;
    private double longitude;
    /**
     * Stays 100 unless the three-argument constructor sets it.
     */
    private int limit = 100;
    /**
     * No constructor changes the radius, so every entry sends 2000.
     */
    private int radius = 2000;

    public FetchPostcodeParamItem(double latitude, double longitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public FetchPostcodeParamItem(double latitude, double longitude, int limit) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.limit = limit;
    }
}
