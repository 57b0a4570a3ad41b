/*
 * Body for the postcode lookup: a list with exactly one geolocation entry. It does not extend
 * BaseParams, so no hash or key is sent.
 */
package uk.co.valvidor.wpdoutage.remote.rest.body;

import java.util.ArrayList;
import java.util.List;

public class FetchPostcodesParams{
    List<FetchPostcodeParamItem> geolocations = new ArrayList<>(1);

    /**
     * The Double arguments are unboxed into doubles, so a null latitude or longitude throws a
     * NullPointerException.
     */
    public FetchPostcodesParams(Double latitude,Double longitude){
        geolocations.add(new FetchPostcodeParamItem(latitude, longitude));
    }

    public FetchPostcodesParams(Double latitude,Double longitude, int postCodesLimit){
        geolocations.add(new FetchPostcodeParamItem(latitude, longitude, postCodesLimit));
    }
}
