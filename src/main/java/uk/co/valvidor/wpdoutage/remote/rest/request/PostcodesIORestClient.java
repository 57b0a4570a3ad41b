package uk.co.valvidor.wpdoutage.remote.rest.request;

import retrofit.RestAdapter;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.R;

public abstract class PostcodesIORestClient {

    private static final String FLAVOR_DEV = "dev";
    private static PostcodesIORestApi apiService;

    /**
     * Builds the adapter on the first call and returns the same service instance on every later
     * call.
     */
    public static PostcodesIORestApi getApiService() {

        if (apiService == null) {

            RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://" + OutagesApplication.getContext().getString(R.string.postcodes_io_address))
                .build();

            apiService = restAdapter.create(PostcodesIORestApi.class);
        }

        return apiService;
    }
}
