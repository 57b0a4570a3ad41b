/*
 * Request body for the coverage-info call: the auth fields plus a "data" object holding one
 * resource id.
 */
package uk.co.valvidor.wpdoutage.remote.rest.body;

import com.google.gson.annotations.SerializedName;

public class FetchPostcodeCoverageInfoParams extends BaseParams {

    @SerializedName("data")
    private Data data;

    public FetchPostcodeCoverageInfoParams(String currentResourceId) {
        this.data = new Data(currentResourceId);
    }

    public static class Data {

        /**
         * Has no SerializedName, so Gson uses the field name currentResourceId as the JSON key.
         */
        private final String currentResourceId;

        public Data(String currentResourceId) {
            this.currentResourceId = currentResourceId;
        }
    }
}
