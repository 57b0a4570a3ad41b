/*
 * Binds ContactActivity to its layout. The tweet list goes into the activity's field, and four
 * buttons get click listeners. Three of them call onPhoneCallClicked with the tapped view, so the
 * activity can tell them apart by id, and one calls onFollowClicked. The constructor must run once
 * the layout is in place, since each lookup is required. unbind clears the field and detaches all
 * four listeners, and may run only once.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

public class ContactActivity_ViewBinding implements Unbinder {
  private ContactActivity target;

  private View view7f0800d4;

  private View view7f0800d5;

  private View view7f0800d3;

  private View view7f0800d7;

  @UiThread
  public ContactActivity_ViewBinding(ContactActivity target) {
    // The decor view is used as the search root when no other view is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactActivity_ViewBinding(final ContactActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.wpd_latest_tweet, "field 'tweetView'");
    target.tweetView = Utils.castView(view, R.id.wpd_latest_tweet, "field 'tweetView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.contact_phone_call_button, "method 'onPhoneCallClicked'");
    // Each button view is held so unbind can clear its listener; none is stored on the activity.
    view7f0800d4 = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // The clicked view is passed through, which is how the shared handler picks the
            // number.
            target.onPhoneCallClicked(p0);
          }
        });
    view = Utils.findRequiredView(source, R.id.contact_phone_emergency_button, "method 'onPhoneCallClicked'");
    view7f0800d5 = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onPhoneCallClicked(p0);
          }
        });
    view = Utils.findRequiredView(source, R.id.contact_phone_general_button, "method 'onPhoneCallClicked'");
    view7f0800d3 = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onPhoneCallClicked(p0);
          }
        });
    view = Utils.findRequiredView(source, R.id.contact_twitter_follow, "method 'onFollowClicked'");
    view7f0800d7 = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onFollowClicked();
          }
        });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactActivity target = this.target;
    // Throws on a second call, because the target has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tweetView = null;

    view7f0800d4.setOnClickListener(null);
    view7f0800d4 = null;
    view7f0800d5.setOnClickListener(null);
    view7f0800d5 = null;
    view7f0800d3.setOnClickListener(null);
    view7f0800d3 = null;
    view7f0800d7.setOnClickListener(null);
    view7f0800d7 = null;
  }
}
