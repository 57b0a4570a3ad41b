/*
 * Fills DataAccurateView's four annotated view fields by id and clears them again.
 * ButterKnife.bind(this, view) in DataAccurateView creates it with the inflated layout as the
 * source. unbind nulls the fields so the views can be released.
 */
package uk.co.valvidor.wpdoutage.ui.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

public class DataAccurateView_ViewBinding implements Unbinder {
  private DataAccurateView target;

  @UiThread
  public DataAccurateView_ViewBinding(DataAccurateView target) {
    // With no separate source, the ids are looked up in the target view itself.
    this(target, target);
  }

  @UiThread
  public DataAccurateView_ViewBinding(DataAccurateView target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the source. The typed
    // lookups also throw if the view found is not a TextView.
    target.labelView = Utils.findRequiredViewAsType(source, R.id.labelView, "field 'labelView'", TextView.class);
    target.dataAccuracyDateView = Utils.findRequiredViewAsType(source, R.id.data_accuracy_date, "field 'dataAccuracyDateView'", TextView.class);
    target.dataAccuracyTimeView = Utils.findRequiredViewAsType(source, R.id.data_accuracy_time, "field 'dataAccuracyTimeView'", TextView.class);
    target.dataAccuracyContainer = Utils.findRequiredView(source, R.id.data_accuracy_container, "field 'dataAccuracyContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DataAccurateView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelView = null;
    target.dataAccuracyDateView = null;
    target.dataAccuracyTimeView = null;
    target.dataAccuracyContainer = null;
  }
}
