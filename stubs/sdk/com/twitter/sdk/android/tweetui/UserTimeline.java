/*
 * Stand-in for Twitter Kit tweet-ui's UserTimeline (a user's tweets, fetched from Twitter's
 * servers, which this build cannot reach): keeps what the builder was told and asks the timeline
 * service that the app's twitter_api_address setting names (the server replacement in
 * stubs/server) for the first page.
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.content.res.Resources;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * Keeps the builder's settings and fetches one page of a user's tweets over HTTPS from the host
 * named by the app's twitter_api_address string resource, unlike Twitter Kit, whose UserTimeline
 * gets its tweets from Twitter's API through its own client and pages through them with next and
 * previous calls; this stub has only firstPage.
 */
public class UserTimeline {

    public static class Builder {

        private String screenName;
        private int maxItemsPerRequest;
        private boolean includeReplies;
        private boolean includeRetweets;

        public Builder screenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public Builder maxItemsPerRequest(int maxItemsPerRequest) {
            this.maxItemsPerRequest = maxItemsPerRequest;
            return this;
        }

        public Builder includeReplies(boolean includeReplies) {
            this.includeReplies = includeReplies;
            return this;
        }

        public Builder includeRetweets(boolean includeRetweets) {
            this.includeRetweets = includeRetweets;
            return this;
        }

        public UserTimeline build() {
            return new UserTimeline(screenName, maxItemsPerRequest, includeReplies, includeRetweets);
        }
    }

    /** A tweet as the list shows it: the account's name, the text and the time. */
    static final class Tweet {
        final long id;
        final String name;
        final String text;
        final long time;

        Tweet(long id, String name, String text, long time) {
            this.id = id;
            this.name = name;
            this.text = text;
            this.time = time;
        }
    }

    final String screenName;
    final int maxItemsPerRequest;
    final boolean includeReplies;
    final boolean includeRetweets;

    UserTimeline(String screenName, int maxItemsPerRequest, boolean includeReplies, boolean includeRetweets) {
        this.screenName = screenName;
        this.maxItemsPerRequest = maxItemsPerRequest;
        this.includeReplies = includeReplies;
        this.includeRetweets = includeRetweets;
    }

    /** The newest tweets, as the timeline service answers them. Blocks: call it off the main thread. */
    List<Tweet> firstPage(Context context) throws IOException, JSONException, ParseException {
        Resources resources = context.getResources();
        String address = resources.getString(resources.getIdentifier("twitter_api_address", "string", context.getPackageName()));
        HttpURLConnection connection = (HttpURLConnection) new URL("https://" + address
                + "/1.1/statuses/user_timeline.json?screen_name=" + URLEncoder.encode(screenName, "UTF-8")
                + "&count=" + maxItemsPerRequest + "&exclude_replies=" + !includeReplies
                + "&include_rts=" + includeRetweets).openConnection();
        String body;
        try (InputStream in = connection.getInputStream()) {
            body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            connection.disconnect();
        }
        SimpleDateFormat twitterTime = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        JSONArray page = new JSONArray(body);
        List<Tweet> tweets = new ArrayList<>();
        for (int i = 0; i < page.length(); i++) {
            JSONObject tweet = page.getJSONObject(i);
            tweets.add(new Tweet(tweet.getLong("id"), tweet.getJSONObject("user").getString("name"),
                    tweet.getString("text"), twitterTime.parse(tweet.getString("created_at")).getTime()));
        }
        return tweets;
    }
}
