/*
 * Binds the report form. The name, phone and comments fields are looked up into the activity. The
 * submit button is wired to submitButtonClicked through a debouncing listener that drops rapid
 * repeat taps. Every lookup is required, so the layout must be set first. unbind clears the three
 * fields and the button's listener, and throws if called twice.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

public class ExternalAccessReportSubmissionActivity_ViewBinding implements Unbinder {
  private ExternalAccessReportSubmissionActivity target;

  private View view7f0800ce;

  @UiThread
  public ExternalAccessReportSubmissionActivity_ViewBinding(
      ExternalAccessReportSubmissionActivity target) {
    // Searches from the window's decor view when no root view is supplied.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExternalAccessReportSubmissionActivity_ViewBinding(
      final ExternalAccessReportSubmissionActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.submit_report_name, "field 'nameField'");
    target.nameField = Utils.castView(view, R.id.submit_report_name, "field 'nameField'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit_report_phone_no, "field 'phoneNumberField'");
    target.phoneNumberField = Utils.castView(view, R.id.submit_report_phone_no, "field 'phoneNumberField'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit_report_comments, "field 'commentsField'");
    target.commentsField = Utils.castView(view, R.id.submit_report_comments, "field 'commentsField'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_submit_report, "method 'submitButtonClicked'");
    // Only the button is kept here, since it alone has a listener to remove in unbind.
    view7f0800ce = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.submitButtonClicked();
          }
        });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExternalAccessReportSubmissionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any later unbind call fail at the check above.
    this.target = null;

    target.nameField = null;
    target.phoneNumberField = null;
    target.commentsField = null;

    view7f0800ce.setOnClickListener(null);
    view7f0800ce = null;
  }
}
