/*
 * Wires InfoPriorityFragment's join button to its onJoinClicked method and removes that wiring on
 * unbind. The constructor finds the button under the source view and wraps the call in
 * ButterKnife's DebouncingOnClickListener, which ignores repeat clicks in quick succession. It
 * keeps the button in a field so that unbind can clear its listener.
 */
package uk.co.valvidor.wpdoutage.ui.fragments.info;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

/**
 * Binds the button of InfoPriorityFragment. A missing id throws in the constructor.
 */
public class InfoPriorityFragment_ViewBinding implements Unbinder {
  private InfoPriorityFragment target;

  private View joinButtonView;

  @UiThread
  public InfoPriorityFragment_ViewBinding(final InfoPriorityFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.info_priority_button, "method 'onJoinClicked'");
    joinButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onJoinClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoPriorityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the listener is removed, so a second unbind stops at the null check above.
    this.target = null;

    joinButtonView.setOnClickListener(null);
    joinButtonView = null;
  }
}
