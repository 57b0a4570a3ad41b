/*
 * Stand-in for the YouTube Android Player API's YouTubeApiServiceUtil (the player runs inside the
 * device's YouTube app): the service is there when PackageManager finds that app installed.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;

public final class YouTubeApiServiceUtil {

    static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    private YouTubeApiServiceUtil() {
    }

    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(YOUTUBE_PACKAGE, 0);
            return YouTubeInitializationResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return YouTubeInitializationResult.SERVICE_MISSING;
        }
    }
}
