/*
 * Stand-in for Fabric's Logger (the dead Fabric SDK's log): writes to android.util.Log.
 */
package io.fabric.sdk.android;

import android.util.Log;

public final class Logger {

    Logger() {
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
