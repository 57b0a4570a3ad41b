/*
 * Stand-in for Twitter Kit tweet-ui's TweetTimelineListAdapter (a list adapter showing a timeline's
 * tweets): loads the timeline's first page from the server replacement off the main thread when
 * it is made, then shows a row a tweet (the account's name, the text and its time) in a platform
 * list item; no rows when the timeline can't be had.
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class TweetTimelineListAdapter extends BaseAdapter {

    private final Context context;
    private List<UserTimeline.Tweet> tweets = Collections.emptyList();

    public TweetTimelineListAdapter(Context context, UserTimeline timeline) {
        this.context = context;
        Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                List<UserTimeline.Tweet> page = timeline.firstPage(context);
                main.post(() -> {
                    tweets = page;
                    notifyDataSetChanged();
                });
            } catch (Exception e) {
                Log.w("TweetTimelineListAdapter", "The timeline could not be loaded", e);
            }
        });
    }

    @Override
    public int getCount() {
        return tweets.size();
    }

    @Override
    public Object getItem(int position) {
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tweets.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        UserTimeline.Tweet tweet = tweets.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(
                tweet.name + " · " + DateUtils.getRelativeTimeSpanString(tweet.time));
        ((TextView) row.findViewById(android.R.id.text2)).setText(tweet.text);
        return row;
    }
}
