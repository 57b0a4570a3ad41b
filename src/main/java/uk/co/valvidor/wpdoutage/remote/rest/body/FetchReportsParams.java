package uk.co.valvidor.wpdoutage.remote.rest.body;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for the user's reports under data, alongside the auth fields. An empty filter asks for all.
 */
public class FetchReportsParams extends BaseParams {

    @SerializedName("data")
    private Data data;

    public FetchReportsParams(Data data) {
        this.data = data;
    }

    public static class Data {

        private final String filter;

        public Data(String filter) {
            this.filter = filter;
        }
    }
}
