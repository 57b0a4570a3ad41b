package uk.co.valvidor.wpdoutage.remote.rest.response;

import com.google.gson.annotations.SerializedName;

/**
 * BaseResponse
 * <p/>
 * Extended by all classes in charge of defining the data/model of front end Responses.
 * <p/>
 * A FrontEnd Response will be to parse the raw Response that comes from the Api, including
 * the evaluation of the status of the response.
 *
 */
abstract class BaseResponse {

    /**
     * Gson leaves this false when the JSON has no "success" key, so a missing flag reads as
     * failure.
     */
    @SerializedName("success")
    private boolean success;

    protected BaseResponse() {

    }

    public boolean isSuccess() {
        return success;
    }
}
