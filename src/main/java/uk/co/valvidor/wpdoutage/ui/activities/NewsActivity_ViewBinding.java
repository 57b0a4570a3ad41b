/*
 * Finds the news recycler and progress bar under a root view, the window's decor view by default,
 * and stores them in the activity's fields. unbind() clears both fields and throws if called a
 * second time.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

public class NewsActivity_ViewBinding implements Unbinder {
  private NewsActivity target;

  @UiThread
  public NewsActivity_ViewBinding(NewsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsActivity_ViewBinding(NewsActivity target, View source) {
    this.target = target;

    target.newsRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_news, "field 'newsRecycler'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_news, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsActivity target = this.target;
    // Clearing target first is what lets this check catch a repeated unbind().
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newsRecycler = null;
    target.progressBar = null;
  }
}
