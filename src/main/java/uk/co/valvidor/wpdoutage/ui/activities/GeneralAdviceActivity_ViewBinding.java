/*
 * Wires the advice activity to its layout: four image buttons are looked up by id and stored in
 * its fields, and the join button gets a click handler that calls onJoinPSRClicked. The
 * one-argument constructor uses the window's decor view as the root, and unbind undoes both the
 * fields and the handler.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

public class GeneralAdviceActivity_ViewBinding implements Unbinder {
  private GeneralAdviceActivity target;

  /**
   * Keeps the join button so unbind can detach its click listener.
   */
  private View view7f09013a;

  @UiThread
  public GeneralAdviceActivity_ViewBinding(GeneralAdviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GeneralAdviceActivity_ViewBinding(final GeneralAdviceActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not an ImageButton; the quoted text
    // names the field in that error.
    target.playVideo1Button = Utils.findRequiredViewAsType(source, R.id.play_video1, "field 'playVideo1Button'", ImageButton.class);
    target.playVideo2Button = Utils.findRequiredViewAsType(source, R.id.play_video2, "field 'playVideo2Button'", ImageButton.class);
    target.playVideo2aButton = Utils.findRequiredViewAsType(source, R.id.play_video2a, "field 'playVideo2aButton'", ImageButton.class);
    target.playVideo3Button = Utils.findRequiredViewAsType(source, R.id.play_video3, "field 'playVideo3Button'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.join_psr_button, "method 'onJoinPSRClicked'");
    view7f09013a = view;
    // The debouncing listener ignores clicks that arrive too soon after an earlier one, so a quick
    // double tap reaches onJoinPSRClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onJoinPSRClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GeneralAdviceActivity target = this.target;
    // The target is nulled just below, so a second unbind call fails here instead of clearing
    // views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playVideo1Button = null;
    target.playVideo2Button = null;
    target.playVideo2aButton = null;
    target.playVideo3Button = null;

    view7f09013a.setOnClickListener(null);
    view7f09013a = null;
  }
}
