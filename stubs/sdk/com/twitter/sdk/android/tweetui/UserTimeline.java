/*
 * Stand-in for Twitter Kit tweet-ui's UserTimeline (a user's tweets, fetched from Twitter's
 * servers, which this build cannot reach): keeps what the builder was told.
 */
package com.twitter.sdk.android.tweetui;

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
}
