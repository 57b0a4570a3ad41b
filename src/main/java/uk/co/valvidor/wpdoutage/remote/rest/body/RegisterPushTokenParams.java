package uk.co.valvidor.wpdoutage.remote.rest.body;

import com.google.gson.annotations.SerializedName;

/**
 * Sends the device's push token and the app version, alongside the auth fields.
 */
public class RegisterPushTokenParams extends BaseParams {

    @SerializedName("data")
    private Data data;

    public RegisterPushTokenParams(Data data) {
        this.data = data;
    }

    public static class Data {

        private final String token;

        private final String appVersion;

        public Data(String token, String appVersion) {
            this.token = token;
            this.appVersion = appVersion;
        }
    }
}
