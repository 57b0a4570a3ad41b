/*
 * Stand-in for Twitter Kit tweet-ui's TweetTimelineListAdapter (a list adapter showing a timeline's
 * tweets as fetched from Twitter's servers): no Twitter server is reachable here, so the timeline
 * never loads and the adapter has no rows.
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class TweetTimelineListAdapter extends BaseAdapter {

    private final Context context;
    private final UserTimeline timeline;

    public TweetTimelineListAdapter(Context context, UserTimeline timeline) {
        this.context = context;
        this.timeline = timeline;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        throw new IndexOutOfBoundsException("No tweet at " + position);
    }

    @Override
    public long getItemId(int position) {
        throw new IndexOutOfBoundsException("No tweet at " + position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        throw new IndexOutOfBoundsException("No tweet at " + position);
    }
}
