/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (only the device's Play services app
 * receives pushes): the data pairs of one push.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
