/*
 * Connects PowerCutActivity's view fields to the views in its layout and releases them again. A
 * constructor looks up each view by id under a root view and assigns it to the matching field;
 * unbind clears those fields and can run only once per binding object.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

public class PowerCutActivity_ViewBinding implements Unbinder {
  private PowerCutActivity target;

  @UiThread
  public PowerCutActivity_ViewBinding(PowerCutActivity target) {
    // With only the activity, the window's decor view is the root searched, so the activity's
    // content must be in place before this runs or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PowerCutActivity_ViewBinding(PowerCutActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent or the view is not
    // of the given class, so no field is left null after construction.
    target.testStatus = Utils.findRequiredViewAsType(source, R.id.test_status, "field 'testStatus'", TextView.class);
    target.testAlarmButton = Utils.findRequiredViewAsType(source, R.id.power_cut_test_alarm, "field 'testAlarmButton'", Button.class);
    target.notChargingInfoButton = Utils.findRequiredViewAsType(source, R.id.notChargingInfoButton, "field 'notChargingInfoButton'", Button.class);
    target.termsAndConditionsButton = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions_button, "field 'termsAndConditionsButton'", TextView.class);
    target.powerStatus = Utils.findRequiredViewAsType(source, R.id.power_status, "field 'powerStatus'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'scrollView'", ScrollView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PowerCutActivity target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of quietly repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.testStatus = null;
    target.testAlarmButton = null;
    target.notChargingInfoButton = null;
    target.termsAndConditionsButton = null;
    target.powerStatus = null;
    target.scrollView = null;
    target.layout = null;
  }
}
