/*
 * Connects PriorityServicesStairliftPage to its inflated view. It binds the No and Yes buttons to
 * the page's fields and sends their clicks to onStairliftClicked, and it sends the next button's
 * clicks to next. Each view with a listener is kept so that unbind, which may run only once, can
 * detach it after clearing the page's fields.
 */
package uk.co.valvidor.wpdoutage.ui.fragments;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

public class PriorityServicesStairliftPage_ViewBinding implements Unbinder {
  private PriorityServicesStairliftPage target;

  private View noView;
  private View yesView;
  private View nextView;

  @UiThread
  public PriorityServicesStairliftPage_ViewBinding(final PriorityServicesStairliftPage target,
      View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException with this description if the id is absent from source or the
    // view is not a Button.
    view = Utils.findRequiredView(source, R.id.button_stairlift_no, "field 'noButton' and method 'onStairliftClicked'");
    target.noButton = Utils.castView(view, R.id.button_stairlift_no, "field 'noButton'", Button.class);
    noView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStairliftClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_stairlift_yes, "field 'yesButton' and method 'onStairliftClicked'");
    target.yesButton = Utils.castView(view, R.id.button_stairlift_yes, "field 'yesButton'", Button.class);
    yesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStairliftClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_priority_next_page_25, "method 'next'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.next();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PriorityServicesStairliftPage target = this.target;
    // A second call throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noButton = null;
    target.yesButton = null;

    noView.setOnClickListener(null);
    noView = null;
    yesView.setOnClickListener(null);
    yesView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
