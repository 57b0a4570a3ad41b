/*
 * Holds the backend's coverage reply for postcodes: a data object with a resource id and a list of
 * entries, each with a postcode, name and phone. toEntities turns each entry, in list order, into
 * a PostcodeSupplier model object.
 */
package uk.co.valvidor.wpdoutage.remote.rest.response;

import java.util.ArrayList;
import java.util.List;

import uk.co.valvidor.wpdoutage.postcode.PostcodeSupplier;

public class FetchPostcodeCoverageInfoResponse extends DefaultResponse {

    public static class Postcode {

        String postcode;
        String name;
        String phone;

        public String getPostcode() {
            return postcode;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        PostcodeSupplier toEntity() {
            return new PostcodeSupplier(postcode, name, phone);
        }
    }

    public static class Data {

        private String resourceId;
        private ArrayList<Postcode> postcodes;
    }

    private String hash;
    private String key;
    private Data data;

    /**
     * Each accessor reads through data, so calling one when the reply had no data object throws
     * NullPointerException.
     */
    public List<Postcode> getPostcodes() {
        return data.postcodes;
    }

    public String getResourceId() {
        return data.resourceId;
    }

    /**
     * Iterating needs a non-null postcodes list; an empty list gives an empty result.
     */
    public List<PostcodeSupplier> toEntities() {

        List<PostcodeSupplier> entities = new ArrayList<>();
        for (Postcode p : data.postcodes) {
            entities.add(p.toEntity());
        }

        return entities;
    }
}
