package uk.co.valvidor.wpdoutage.remote.rest.body;

import com.google.gson.annotations.SerializedName;

public class FetchPostcodeCoverageInfoParams extends BaseParams {

    @SerializedName("data")
    private Data data;

    public FetchPostcodeCoverageInfoParams(String postcodeFirstPart) {
        this.data = new Data(postcodeFirstPart);
    }

    public static class Data {

        /**
         * No SerializedName is given, so the postcode's first part goes out under the JSON key
         * currentResourceId.
         */
        private final String currentResourceId;

        public Data(String postcodeFirstPart) {
            this.currentResourceId = postcodeFirstPart;
        }
    }
}
