/*
 * Shows news items in a RecyclerView, one inflated list_item_news row per item, filled with
 * headline, date and body text. A row whose link is non-empty and can be opened by some installed
 * activity shows its link row, and passes taps to the listener given at construction. deregister
 * drops that listener, so later taps do nothing. The list is kept by reference, so binding and
 * getItemCount read whatever it holds at that moment.
 */
package uk.co.valvidor.wpdoutage.ui.adapters;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.List;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.remote.rest.response.NewsItem;

/**
 * Adapter for news items
 */

public class NewsItemAdapter extends RecyclerView.Adapter<NewsItemAdapter.NewsViewHolder> {

    /**
     * Positions from the RecyclerView index straight into this list, so they must stay within its
     * size.
     */
    private List<NewsItem> items;
    /**
     * May become null through deregister; the click handler checks for that before each call.
     */
    private NewsItemClickListener listener;

    public NewsItemAdapter(List<NewsItem> items, NewsItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_news, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        final NewsItem newsItem = items.get(position);
        holder.titleView.setText(newsItem.getHeadline());
        holder.bodyView.setText(newsItem.getText());
        // The pattern gives a two-digit day, a short month name and a four-digit year in the
        // device's default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
        holder.dateView.setText(formatter.format(newsItem.getDateCreated()));
        // A link counts only if it is non-empty and at least one installed activity can open it.
        // Otherwise the link row is hidden and a recycled row's tap handler and background are
        // cleared.
        boolean hasLink = !TextUtils.isEmpty(newsItem.getLink());
        if (hasLink) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.getLink()));
            PackageManager packageManager = holder.linkView.getContext().getPackageManager();
            hasLink = packageManager.queryIntentActivities(intent, 0).size() > 0;
            // setBackground needs API 16 or higher. If no activity resolves the link, the branch
            // below replaces this background with white.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.view.setBackground(ContextCompat.getDrawable(holder.view.getContext(), R.drawable.selector_newsitem_bkg));
            }
        }
        if (!hasLink) {
            holder.linkView.setVisibility(View.GONE);
            holder.view.setOnClickListener(null);
            holder.view.setClickable(false);
            holder.view.setBackgroundResource(R.color.white);
        } else {
            holder.linkView.setVisibility(View.VISIBLE);
            // setOnClickListener also makes the row clickable again after an earlier no-link bind
            // set it false.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at tap time, not at bind time, so a deregister after
                    // binding still silences taps on rows already shown.
                    if (!TextUtils.isEmpty(newsItem.getLink()) && listener != null) {
                        listener.onLinkTapped(newsItem.getLink());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {

        public View view;
        @BindView(R.id.text_news_item_headline)
        TextView titleView;
        @BindView(R.id.text_news_item_date)
        TextView dateView;
        @BindView(R.id.text_news_item_text)
        TextView bodyView;
        @BindView(R.id.rl_news_item_link)
        View linkView;

        NewsViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    public interface NewsItemClickListener {
        void onLinkTapped(String url);
    }

    /**
     * Rows stay clickable after this, but onClick skips the callback while the listener is null.
     */
    public void deregister() {
        listener = null;
    }
}
