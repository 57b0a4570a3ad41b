/*
 * Holds a point read from the lat and lng XML attributes and converts it to an Android Location or
 * a Maps LatLng.
 */
package uk.co.valvidor.wpdoutage.remote.xml.response;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

class LocationResponse implements Serializable {

    private static final String LOCATION_PROVIDER = "ValviDor";

    @Attribute(name = "lat")
    private double lat;
    @Attribute(name = "lng")
    private double lng;

    /**
     * Returns a new Location on each call, tagged with the ValviDor provider name, with only
     * latitude and longitude set.
     */
    Location getLocation() {
        Location result = new Location(LOCATION_PROVIDER);
        result.setLatitude(lat);
        result.setLongitude(lng);
        return result;
    }

    LatLng getLatLng() {
        return new LatLng(lat, lng);
    }
}
