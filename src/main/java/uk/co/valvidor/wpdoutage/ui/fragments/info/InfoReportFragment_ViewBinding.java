/*
 * Wires InfoReportFragment's report button to its onReportClicked method and removes that wiring
 * on unbind. The constructor finds the button under the source view and wraps the call in
 * ButterKnife's DebouncingOnClickListener, which ignores repeat clicks in quick succession. The
 * button is kept in a field so that unbind can clear its listener.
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
 * Binds the button of InfoReportFragment. A missing id throws in the constructor.
 */
public class InfoReportFragment_ViewBinding implements Unbinder {
  private InfoReportFragment target;

  private View reportButtonView;

  @UiThread
  public InfoReportFragment_ViewBinding(final InfoReportFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.info_report_button, "method 'onReportClicked'");
    reportButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onReportClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoReportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the listener is removed, so a second unbind stops at the null check above.
    this.target = null;

    reportButtonView.setOnClickListener(null);
    reportButtonView = null;
  }
}
