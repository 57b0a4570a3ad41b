/*
 * Request body sending the user's saved locations together with the auth fields. Gson nests the
 * list as data.locations.
 */
package uk.co.valvidor.wpdoutage.remote.rest.body;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import uk.co.valvidor.wpdoutage.model.UserLocation;

public class LocationsParams extends BaseParams{

    @SerializedName("data")
    private Data data;

    public LocationsParams(List<LocationEntry> entries) {
        // The list is stored by reference, so entries added to it before serialization are sent
        // too.
        this.data = new Data(entries);
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private final List<LocationEntry> locations;

        public Data(List<LocationEntry> locations) {
            this.locations = locations;
        }
    }

    /**
     * JSON form of one UserLocation: name and postcode under their field names, and the house
     * number under "house_no".
     */
    public static class LocationEntry {

        private final String name;

        private final String postcode;

        @SerializedName("house_no")
        private final String houseNumber;

        /**
         * The three strings are copied when the entry is built, so later changes to the
         * UserLocation are not sent.
         */
        public LocationEntry(UserLocation location) {
            this.postcode = location.getPostCode();
            this.houseNumber = location.getHouseNumber();
            this.name = location.getLocationName();
        }
    }
}
