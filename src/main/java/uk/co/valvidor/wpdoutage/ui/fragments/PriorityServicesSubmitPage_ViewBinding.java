/*
 * Connects PriorityServicesSubmitPage to its view: the constructor fills summaryText and routes
 * the submit button's clicks to onSubmitClicked, and unbind undoes both, so the page keeps no
 * views once its view is gone.
 */
package uk.co.valvidor.wpdoutage.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

/**
 * Binds the summary text and the submit button of PriorityServicesSubmitPage. Missing or
 * mistyped ids throw in the constructor.
 */
public class PriorityServicesSubmitPage_ViewBinding implements Unbinder {
  private PriorityServicesSubmitPage target;

  /**
   * Held so unbind can remove the click listener, since the page has no field for the button.
   */
  private View submitView;

  @UiThread
  public PriorityServicesSubmitPage_ViewBinding(final PriorityServicesSubmitPage target,
      View source) {
    this.target = target;

    View view;
    target.summaryText = Utils.findRequiredViewAsType(source, R.id.text_psr_submit_summary, "field 'summaryText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_psr_submit, "method 'onSubmitClicked'");
    submitView = view;
    // Debounced click: a tap right after another is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSubmitClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PriorityServicesSubmitPage target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, a call to loadFields fails on the null field instead of writing to a detached
    // view.
    target.summaryText = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
