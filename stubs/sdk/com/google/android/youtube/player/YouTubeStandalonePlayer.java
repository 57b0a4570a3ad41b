/*
 * Stand-in for the YouTube Android Player API's YouTubeStandalonePlayer (which plays a video in
 * the device's YouTube app): builds the intent that asks that app's standalone player activity to
 * play the video.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public final class YouTubeStandalonePlayer {

    static final String ACTION_START = "com.google.android.youtube.api.StandalonePlayerActivity.START";

    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
                                           int timeMillis, boolean autoplay, boolean lightboxMode) {
        Intent intent = new Intent(ACTION_START);
        intent.setPackage(YouTubeApiServiceUtil.YOUTUBE_PACKAGE);
        intent.putExtra("video_id", videoId);
        intent.putExtra("developer_key", developerKey);
        intent.putExtra("start_time_millis", timeMillis);
        intent.putExtra("autoplay", autoplay);
        intent.putExtra("lightbox_mode", lightboxMode);
        return intent;
    }
}
