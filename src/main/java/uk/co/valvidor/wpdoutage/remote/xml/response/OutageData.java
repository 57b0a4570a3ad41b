/*
 * Root of the outage XML reply, holding its timestamp and an optional outage list. Outages can be
 * picked by postcode, by the postcodes of every location in a UserLocation with duplicates
 * removed, or by distance from a point.
 */
package uk.co.valvidor.wpdoutage.remote.xml.response;

import android.location.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import uk.co.valvidor.wpdoutage.model.UserLocation;
import uk.co.valvidor.wpdoutage.model.UserLocationPostcodeItem;

@Root(name = "OutageData")
public class OutageData {
    /**
     * An outage is near when its point lies within this many metres, boundary included: 500 m
     * matches, 500.1 m does not.
     */
    private static final float DISTANCE_THRESHOLD_METRES = 500f;

    @Element(name = "TimeStamp")
    private String timestamp;

    /**
     * Optional, so null when the reply has no Outages element; the filters then return empty
     * lists.
     */
    @ElementList(name = "Outages", required = false)
    private ArrayList<Outage> outageList;

    public List<Outage> getOutagesMatchingPostcode(final String postcode) {
        return getOutagesMatchingPostcode(new String[] {postcode});
    }

    /**
     * Compares each outage postcode with each given one after removing all whitespace and ignoring
     * case, so "x1 1aa" matches "X11AA". An outage is added once per matching pair, so it can
     * appear more than once.
     */
    public List<Outage> getOutagesMatchingPostcode(final String[] postcodes) {
        List<Outage> result = new ArrayList<>();
        if (outageList != null && postcodes != null) {
            for (Outage outage : outageList) {
                PostcodeResponse postcodeList = outage.getPostcodeResponse();
                if (postcodeList != null && postcodeList.getPostcodes() != null) {
                    for (String postcodeString : postcodeList.getPostcodes()) {
                        if (postcodeString != null) {
                            final String outagePostcode = postcodeString.replaceAll("\\s", "");
                            for (String postcode : postcodes) {
                                // A null entry in postcodes throws NullPointerException here once
                                // any outage has a postcode; null outage postcodes are skipped
                                // above.
                                String userPostcode = postcode.replaceAll("\\s", "");
                                if (outagePostcode.equalsIgnoreCase(userPostcode)) {
                                    result.add(outage);
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Keys matches by incident id, so an outage found through several locations appears once.
     * Outages sharing an id keep only the last one, and the result order follows the HashMap.
     */
    public List<Outage> getOutagesMatchingPostcodes(final UserLocation userLocation) {
        final Map<String, Outage> map = new HashMap<>();
        for (UserLocationPostcodeItem location : userLocation.getLocations()) {
            final String[] postcodeArray = location.getPostcodes();
            final List<Outage> matchingOutagesForLocations = getOutagesMatchingPostcode(postcodeArray);
            for (Outage outage : matchingOutagesForLocations) {
                map.put(outage.getIncidentId(), outage);
            }
        }
        return new ArrayList<>(map.values());
    }

    public List<Outage> getOutagesMatchingLocation(final Location location) {
        List<Outage> result = new ArrayList<>();
        if (location != null && outageList != null) {
            for (Outage outage : outageList) {
                Location outageLocation = outage.getLocation();
                if (outageLocation != null && location.distanceTo(outageLocation) <= DISTANCE_THRESHOLD_METRES) {
                    result.add(outage);
                }
            }
        }
        return result;
    }

    /**
     * Returns the parsed list itself, or null when the element was absent.
     */
    public List<Outage> getAllOutages() {
        return outageList;
    }
}
