/*
 * A saved user location, persisted as a row by ORMLite, with a postcode, house number, display
 * name and last edit time. Its map markers are held in one JSON text column, `locations`. That
 * column is parsed lazily into a cached list by `getLocations`, while `setLocations` writes both
 * the JSON and the cache. `getPostcodes` flattens every marker's postcodes into one list. A static
 * helper computes the map bounds around a set of markers.
 */
package uk.co.valvidor.wpdoutage.model;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

@DatabaseTable
public class UserLocation implements Serializable {
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String postCode;

    @DatabaseField
    private String houseNumber;

    @DatabaseField
    private String locationName;

    @DatabaseField
    private DateTime lastEdit;    //last date & time the user edited this location

    @DatabaseField
    private String locations;    //a List<UserLocationPostcodeItem> stored in JSON format

    /**
     * Stays null until the first `getLocations` or `setLocations` call. After that it is the list
     * every later `getLocations` returns.
     */
    private List<UserLocationPostcodeItem> parsedLocations = null;

    /**
     * ORMLite builds rows through a no-argument constructor, then fills the annotated fields.
     */
    public UserLocation() {
    }

    public UserLocation(String postCode, String houseNumber, String locationName, DateTime lastEdit) {
        this.postCode = postCode;
        this.houseNumber = houseNumber;
        this.locationName = locationName;
        this.lastEdit = lastEdit;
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

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public DateTime getLastEdit() {
        return lastEdit;
    }

    public void setLastEdit(DateTime lastEdit) {
        this.lastEdit = lastEdit;
    }

    @NonNull
    public List<UserLocationPostcodeItem> getLocations() {
        // The cached list itself is returned. Callers who change it see those changes on later
        // calls, but the JSON column keeps the old value until `setLocations` is called with the
        // list.
        if(parsedLocations != null) {
            return parsedLocations;
        }

        Gson gson = new Gson();
        Type collectionType = new TypeToken<ArrayList<UserLocationPostcodeItem>>(){}.getType();
        parsedLocations = gson.fromJson(locations, collectionType);
        // Gson yields null for a null or empty JSON string, as in a newly constructed location. An
        // empty list is cached instead, so the `@NonNull` return always holds.
        if(parsedLocations == null) {
            parsedLocations = new ArrayList<>();
        }
        return parsedLocations;
    }

    public void setLocations(List<UserLocationPostcodeItem> locations) {
        Gson gson = new Gson();
        Type collectionType = new TypeToken<ArrayList<UserLocationPostcodeItem>>(){}.getType();
        // The JSON column is rewritten, and the passed list instance becomes the cache. Later
        // edits to that same list show up in `getLocations` but are not serialised again.
        this.locations = gson.toJson(locations, collectionType);
        this.parsedLocations = locations;
    }

    public List<String> getPostcodes() {
        List<String> allPostcodes = new ArrayList<>();
        for(UserLocationPostcodeItem postcodeItem : getLocations()) {
            // This has a side effect: each cached marker's type becomes `CONFIRMED` or
            // `MULTI_CONFIRMED` during the call. The change reaches storage only when the list is
            // saved back with `setLocations`.
            postcodeItem.setConfirmed();
            // Example: markers "AB1 2CD,AB1 2CE" and "EF3 4GH" give the three strings AB1 2CD, AB1
            // 2CE, EF3 4GH.
            allPostcodes.addAll(Arrays.asList(postcodeItem.getPostcodes()));
        }
        return allPostcodes;
    }

    public static LatLngBounds getBoundingRectangle(List<UserLocationPostcodeItem> locations) {
        // An empty or single-marker list falls through to return null, so callers must handle
        // null.
        if(locations.size() > 1) {
            UserLocationPostcodeItem firstMarker = locations.get(0);
            double minLatitude = firstMarker.getLatitude();
            double maxLatitude = firstMarker.getLatitude();
            double minLongitude = firstMarker.getLongitude();
            double maxLongitude = firstMarker.getLongitude();

            for(UserLocationPostcodeItem marker : locations) {
                double loopLong = marker.getLongitude();
                double loopLat = marker.getLatitude();

                if(minLongitude > loopLong) {
                    minLongitude = loopLong;
                }
                if(maxLongitude < loopLong) {
                    maxLongitude = loopLong;
                }
                if(maxLatitude < loopLat) {
                    maxLatitude = loopLat;
                }
                if(minLatitude > loopLat) {
                    minLatitude = loopLat;
                }
            }
            // Example: markers at (51.5, -2.6) and (51.4, -2.5) give a south-west corner of (51.4,
            // -2.6) and a north-east corner of (51.5, -2.5).
            return new LatLngBounds(new LatLng(minLatitude, minLongitude),
                    new LatLng(maxLatitude, maxLongitude));
        }
        return null;
    }
}
