package uk.co.valvidor.wpdoutage.remote.rest.request;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

import uk.co.valvidor.wpdoutage.remote.rest.body.FetchPostcodesParams;
import uk.co.valvidor.wpdoutage.remote.rest.response.FetchPostcodesResponse;

/**
 * For fetching postcodes that are associated to a given long and lat
 *
 */
public interface PostcodesIORestApi {

    /**
     * Sends the coordinates in the body. Because it takes a Callback, Retrofit runs the request
     * asynchronously and reports the result through it.
     */
    @POST("/postcodes")
    void getPostcodes(@Body FetchPostcodesParams body, Callback<FetchPostcodesResponse> callback);
}
