/*
 * Connects PriorityServicesSubmittedPage's done button to onDoneClicked, which finishes the
 * hosting activity, and detaches it again in unbind. The page has no bound fields, so the button
 * is found by id only for its click.
 */
package uk.co.valvidor.wpdoutage.ui.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

/**
 * Binds the done button of PriorityServicesSubmittedPage. A missing id throws in the constructor.
 */
public class PriorityServicesSubmittedPage_ViewBinding implements Unbinder {
  private PriorityServicesSubmittedPage target;

  /**
   * Kept only so unbind can remove the listener.
   */
  private View doneView;

  @UiThread
  public PriorityServicesSubmittedPage_ViewBinding(final PriorityServicesSubmittedPage target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_psr_submitted_done, "method 'onDoneClicked'");
    doneView = view;
    // Debounced, so a quick second tap is dropped before finish is requested again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDoneClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PriorityServicesSubmittedPage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    doneView.setOnClickListener(null);
    doneView = null;
  }
}
