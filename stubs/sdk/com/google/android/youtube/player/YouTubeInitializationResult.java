/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult (whether the device's
 * YouTube app can serve the player).
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
