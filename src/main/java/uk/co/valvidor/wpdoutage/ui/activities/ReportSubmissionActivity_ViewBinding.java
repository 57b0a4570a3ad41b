/*
 * Connects ReportSubmissionActivity's view fields and text-change handlers to the views in its
 * layout. The constructor looks up each required view by id under the source view and casts it to
 * the field's type. For the name, phone, postcode and house number fields it also adds a
 * TextWatcher whose onTextChanged calls the matching handler on the activity. Each watched view is
 * kept alongside its watcher so that unbind can detach exactly those watchers. unbind works once:
 * it clears the activity's fields and every stored reference, and a second call throws.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

public class ReportSubmissionActivity_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind; unbind uses null to detect a repeated call.
     */
    private ReportSubmissionActivity target;

    /**
     * Each view and watcher pair is held only so that unbind can remove the watcher it added to
     * that view.
     */
    private View view2131296784;
    private TextWatcher view2131296784TextWatcher;
    private View view2131296785;
    private TextWatcher view2131296785TextWatcher;
    private View view2131296786;
    private TextWatcher view2131296786TextWatcher;
    private View view2131296783;
    private TextWatcher view2131296783TextWatcher;

    @UiThread
    public ReportSubmissionActivity_ViewBinding(ReportSubmissionActivity target) {
        // Without an explicit source, views are looked up from the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReportSubmissionActivity_ViewBinding(final ReportSubmissionActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is not found under source; the description string
        // names the field and method for that failure message.
        view = Utils.findRequiredView(source, R.id.submit_report_name, "field 'nameField' and method 'onNameChanged'");
        target.nameField = Utils.castView(view, R.id.submit_report_name, "field 'nameField'", EditText.class);
        view2131296784 = view;
        // Only onTextChanged forwards to the activity, and it drops the change arguments because
        // the handler takes none. The before and after callbacks do nothing.
        view2131296784TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onNameChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(view2131296784TextWatcher);
        view = Utils.findRequiredView(source, R.id.submit_report_phone_no, "field 'phoneNumberField' and method 'onPhoneChanged'");
        target.phoneNumberField = Utils.castView(view, R.id.submit_report_phone_no, "field 'phoneNumberField'", EditText.class);
        view2131296785 = view;
        view2131296785TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onPhoneChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(view2131296785TextWatcher);
        view = Utils.findRequiredView(source, R.id.submit_report_postcode, "field 'postcodeField' and method 'onPostcodeChanged'");
        target.postcodeField = Utils.castView(view, R.id.submit_report_postcode, "field 'postcodeField'", EditText.class);
        view2131296786 = view;
        view2131296786TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onPostcodeChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(view2131296786TextWatcher);
        view = Utils.findRequiredView(source, R.id.submit_report_house_number, "field 'houseNumberField' and method 'onHouseChanged'");
        target.houseNumberField = Utils.castView(view, R.id.submit_report_house_number, "field 'houseNumberField'", EditText.class);
        view2131296783 = view;
        view2131296783TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onHouseChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(view2131296783TextWatcher);
        // These three views have no handlers, so no view or watcher is stored for them.
        target.commentsField = Utils.findRequiredViewAsType(source, R.id.submit_report_comments, "field 'commentsField'", EditText.class);
        target.locationsSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_submit_report_locations, "field 'locationsSpinner'", Spinner.class);
        target.underline = Utils.findRequiredView(source, R.id.divider_spinner_underline, "field 'underline'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ReportSubmissionActivity target = this.target;
        // A repeated unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's view fields are null and must not be used.
        target.nameField = null;
        target.phoneNumberField = null;
        target.postcodeField = null;
        target.houseNumberField = null;
        target.commentsField = null;
        target.locationsSpinner = null;
        target.underline = null;

        ((TextView) view2131296784).removeTextChangedListener(view2131296784TextWatcher);
        // Each watcher is removed from the same view it was added to in the constructor, and then
        // both references are dropped.
        view2131296784TextWatcher = null;
        view2131296784 = null;
        ((TextView) view2131296785).removeTextChangedListener(view2131296785TextWatcher);
        view2131296785TextWatcher = null;
        view2131296785 = null;
        ((TextView) view2131296786).removeTextChangedListener(view2131296786TextWatcher);
        view2131296786TextWatcher = null;
        view2131296786 = null;
        ((TextView) view2131296783).removeTextChangedListener(view2131296783TextWatcher);
        view2131296783TextWatcher = null;
        view2131296783 = null;
    }
}
