/*
 * Retrofit interface that posts BaseParams to /services/outages and hands the parsed OutageData,
 * or a failure, to the callback asynchronously.
 */
package uk.co.valvidor.wpdoutage.remote.xml;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

import uk.co.valvidor.wpdoutage.remote.rest.body.BaseParams;
import uk.co.valvidor.wpdoutage.remote.xml.response.OutageData;

public interface ValviDorXmlApi {

    @POST("/services/outages")
    void getOutagesData(@Body BaseParams baseParams, Callback<OutageData> callback);
}
