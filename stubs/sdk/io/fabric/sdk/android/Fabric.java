/*
 * Stand-in for Fabric's Fabric class (the dead Fabric SDK, whose logger the app uses): the logger
 * writes to android.util.Log.
 */
package io.fabric.sdk.android;

public final class Fabric {

    private static final Logger LOGGER = new Logger();

    private Fabric() {
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
