/*
 * Fills a NewsViewHolder's four view fields from a row layout, and clears them again. The
 * constructor looks up each id under source and stores the result on the holder. unbind nulls
 * those same fields, and it may run only once per binding.
 */
package uk.co.valvidor.wpdoutage.ui.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

public class NewsItemAdapter$NewsViewHolder_ViewBinding implements Unbinder {
  private NewsItemAdapter.NewsViewHolder target;

  @UiThread
  public NewsItemAdapter$NewsViewHolder_ViewBinding(NewsItemAdapter.NewsViewHolder target,
      View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.text_news_item_headline, "field 'titleView'", TextView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.text_news_item_date, "field 'dateView'", TextView.class);
    target.bodyView = Utils.findRequiredViewAsType(source, R.id.text_news_item_text, "field 'bodyView'", TextView.class);
    // The link row is stored as a plain View, so no type check is made on it.
    target.linkView = Utils.findRequiredView(source, R.id.rl_news_item_link, "field 'linkView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsItemAdapter.NewsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind throw instead of touching the holder again.
    this.target = null;

    target.titleView = null;
    target.dateView = null;
    target.bodyView = null;
    target.linkView = null;
  }
}
