/*
 * Shapes a socket event for Gson as an event object with name and data keys; data is declared
 * Object, so any payload, such as a request, fits.
 */
package uk.co.valvidor.wpdoutage.remote.sockets.client;

import com.google.gson.annotations.SerializedName;

public class SocketEventWrapper {

    @SerializedName("event")
    private final Body body;

    public SocketEventWrapper(Body body) {
        this.body = body;
    }

    public static class Body {

        @SerializedName("name")
        private final String name;
        @SerializedName("data")
        private final Object data;

        public Body(String name, Object data) {
            this.name = name;
            this.data = data;
        }
    }
}
