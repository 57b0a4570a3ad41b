/*
 * Shows a list of news items. They come from the launching intent when present and are otherwise
 * fetched over REST, then sorted newest first and each marked as read. A broadcast receiver
 * registered in onCreate and removed in onDestroy lets refreshNewsItemsIfActive start a fresh
 * fetch while this screen exists. onDestroy also detaches the adapter and clears the fetch
 * manager's listener.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.remote.rest.manager.BaseManager;
import uk.co.valvidor.wpdoutage.remote.rest.manager.FetchNotificationsManager;
import uk.co.valvidor.wpdoutage.remote.rest.response.NewsItem;
import uk.co.valvidor.wpdoutage.ui.adapters.NewsItemAdapter;

public class NewsActivity extends BaseActivity implements NewsItemAdapter.NewsItemClickListener {

    /**
     * Private action string used both to send the refresh broadcast and to filter it on receipt.
     */
    private static final String ACTION_NOTIFICATION_RECEIVED = "ACTION_NOTIFICATION_RECEIVED";
    public static final String EXTRA_NEWS_ITEMS = "EXTRA_NEWS_ITEMS";

    @BindView(R.id.recycler_news)
    RecyclerView newsRecycler;
    @BindView(R.id.progressbar_news)
    ProgressBar progressBar;

    private NewsItemAdapter adapter;
    private NotificationReceivedReceiver notificationReceivedReceiver;

    private FetchNotificationsManager fetchManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the launching intent carries no such extra, which selects the REST fetch
        // below.
        List<NewsItem> newsItems = getIntent().getParcelableArrayListExtra(EXTRA_NEWS_ITEMS);

        if (newsItems != null) {
            loadNewsItems(newsItems);
        } else {
            loadNotificationsFromRest();
        }

        notificationReceivedReceiver = new NotificationReceivedReceiver();
        // Registered for the activity's whole life, not just while visible, so a refresh broadcast
        // reloads the list even in the background.
        registerReceiver(notificationReceivedReceiver, new IntentFilter(ACTION_NOTIFICATION_RECEIVED));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adapter != null) {
            adapter.deregister();
            adapter = null;
        }

        if (fetchManager != null) {
            // Clearing the listener means a fetch still running when the screen closes is not
            // handed this activity's callback.
            fetchManager.setListener(null);
            fetchManager = null;
        }

        if (notificationReceivedReceiver != null) {
            unregisterReceiver(notificationReceivedReceiver);
            notificationReceivedReceiver = null;
        }
    }

    private void loadNotificationsFromRest() {
        // Now load everything fresh and update the current list
        progressBar.setVisibility(View.VISIBLE);

        // A request still in flight is replaced, and its late answer dropped.
        if (fetchManager != null) {
            fetchManager.setListener(null);
        }
        fetchManager = new FetchNotificationsManager();
        fetchManager.execute(new BaseManager.RequestListener<List<NewsItem>>() {

            @Override
            public void onSuccess(List<NewsItem> result) {
                loadNewsItems(result);
            }

            @Override
            public void onFailure() {
                // A failed fetch passes null, which only hides the progress bar and leaves any
                // list already shown in place.
                loadNewsItems(null);
            }

        });
    }

    /**
     * Hides the progress bar on every outcome. A given list is sorted in place, so the caller's
     * list is reordered too.
     */
    private void loadNewsItems(List<NewsItem> newsItems) {
        progressBar.setVisibility(View.GONE);

        if (newsItems != null) {

            Collections.sort(newsItems, new Comparator<NewsItem>() {
                @Override
                public int compare(NewsItem i1, NewsItem i2) {
                    // Arguments are swapped to sort newest first: an item created later compares
                    // as smaller and lands at the top.
                    return i2.getDateCreated().compareTo(i1.getDateCreated());
                }
            });

            // A new adapter is built on every load, replacing whatever the recycler showed before.
            adapter = new NewsItemAdapter(newsItems, this);
            newsRecycler.setLayoutManager(new LinearLayoutManager(this));
            newsRecycler.setAdapter(adapter);

            // Set all items in this list to read
            for (NewsItem item : newsItems) {
                AppPreferences.setNewsItemRead(item);
            }

        }
    }

    @Override
    public void onLinkTapped(String url) {
        // Any app able to view the URI handles the link. When none exists, the error is logged and
        // a short toast is shown instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ex) {
            Log.e("WPDOutage", "Unable to open link", ex);
            Toast.makeText(this, getString(R.string.no_activity_found), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected @LayoutRes
    int getLayoutId() {
        return R.layout.activity_news;
    }

    @NonNull
    @Override
    protected String getScreenName() {
        return "News and updates";
    }

    /**
     * The broadcast has an effect only while a NewsActivity has its receiver registered; otherwise
     * nothing handles it.
     */
    public static void refreshNewsItemsIfActive(Context context) {
        context.sendBroadcast(new Intent(ACTION_NOTIFICATION_RECEIVED));
    }

    /**
     * Non-static inner class so onReceive can call the activity's own loader.
     */
    class NotificationReceivedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadNotificationsFromRest();
        }

    }

}
