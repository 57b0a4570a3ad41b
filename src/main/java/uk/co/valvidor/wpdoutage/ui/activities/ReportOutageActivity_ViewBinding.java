/*
 * Connects a ReportOutageActivity to its six views and two click handlers. The constructor finds
 * each view by id, stores it in the activity's field, and gives the negative and positive buttons
 * debounced click listeners that call onNegativeClick and onPositiveClick. The two button views
 * are also kept here so that unbind can remove their listeners. unbind clears the activity's
 * fields and is valid only once.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

public class ReportOutageActivity_ViewBinding implements Unbinder {
  private ReportOutageActivity target;

  private View negativeButtonView;

  private View positiveButtonView;

  @UiThread
  public ReportOutageActivity_ViewBinding(ReportOutageActivity target) {
    // Searching from the decor view covers the whole window, so the activity's content view has to
    // be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportOutageActivity_ViewBinding(final ReportOutageActivity target, View source) {
    this.target = target;

    View view;
    // The same view lookup serves both the field assignment and the click listener. A missing id
    // throws, naming both of them.
    view = Utils.findRequiredView(source, R.id.report_btn_negative, "field 'btnNegative' and method 'onNegativeClick'");
    target.btnNegative = Utils.castView(view, R.id.report_btn_negative, "field 'btnNegative'", TextView.class);
    negativeButtonView = view;
    // The debounced listener ignores a repeat click that arrives before the first one has been
    // handled, so a double tap does not skip a question.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNegativeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.report_btn_positive, "field 'btnPositive' and method 'onPositiveClick'");
    target.btnPositive = Utils.castView(view, R.id.report_btn_positive, "field 'btnPositive'", TextView.class);
    positiveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPositiveClick();
      }
    });
    target.reportQuestion = Utils.findRequiredViewAsType(source, R.id.report_question_label, "field 'reportQuestion'", TextView.class);
    target.questionImage = Utils.findRequiredViewAsType(source, R.id.report_question_image, "field 'questionImage'", ImageView.class);
    // reportHint is typed as a plain View, so it is stored without a cast.
    target.reportHint = Utils.findRequiredView(source, R.id.report_hint_container, "field 'reportHint'");
    target.hintText = Utils.findRequiredViewAsType(source, R.id.report_hint_text, "field 'hintText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportOutageActivity target = this.target;
    // A null target means unbind has already run, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNegative = null;
    target.btnPositive = null;
    target.reportQuestion = null;
    target.questionImage = null;
    target.reportHint = null;
    target.hintText = null;

    // The listeners are detached so the buttons no longer call the released activity.
    negativeButtonView.setOnClickListener(null);
    negativeButtonView = null;
    positiveButtonView.setOnClickListener(null);
    positiveButtonView = null;
  }
}
