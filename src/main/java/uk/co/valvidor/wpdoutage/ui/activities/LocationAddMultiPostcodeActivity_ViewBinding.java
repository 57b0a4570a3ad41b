/*
 * Looks up the views of LocationAddMultiPostcodeActivity by id, stores seven of them in the
 * activity's fields, and wires four clicks to its methods. The constructor must run after the
 * activity's layout is set, since every lookup is required. unbind() then clears the fields and
 * listeners in one pass and may be called only once. The clear-points button is the only view that
 * is both stored and clickable.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

/**
 * Links LocationAddMultiPostcodeActivity's annotated fields to views and forwards the clicks of
 * its four buttons. Each listener set here is removed again in unbind().
 */
public class LocationAddMultiPostcodeActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind(), which is how a second call is detected.
   */
  private LocationAddMultiPostcodeActivity target;

  /**
   * The four clickable views are kept only so unbind() can remove their listeners; three of them
   * have no field in the activity.
   */
  private View clearPointsButtonView;

  private View addLocationButtonView;

  private View confirmPostcodeAdditionsView;

  private View cancelPostcodeAdditionsView;

  @UiThread
  public LocationAddMultiPostcodeActivity_ViewBinding(LocationAddMultiPostcodeActivity target) {
    // Searches from the window's decor view, so every id must be somewhere in the activity's whole
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationAddMultiPostcodeActivity_ViewBinding(final LocationAddMultiPostcodeActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field if the id is absent; the
    // typed form also throws if the view has another class.
    target.sliderContainer = Utils.findRequiredView(source, R.id.slider_container, "field 'sliderContainer'");
    target.guidanceView = Utils.findRequiredViewAsType(source, R.id.guidance_view, "field 'guidanceView'", TextView.class);
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.view_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    target.postcodeCircleSlider = Utils.findRequiredViewAsType(source, R.id.postcode_circle_slider, "field 'postcodeCircleSlider'", SeekBar.class);
    target.postcodeCountView = Utils.findRequiredViewAsType(source, R.id.postcode_count, "field 'postcodeCountView'", TextView.class);
    target.notCoveredPostcodeCountView = Utils.findRequiredViewAsType(source, R.id.not_covered_postcode_count, "field 'notCoveredPostcodeCountView'", TextView.class);
    // One lookup serves the field and the click handler.
    view = Utils.findRequiredView(source, R.id.clear_points_button, "field 'clearPointsButton' and method 'onClearButtonsClicked'");
    target.clearPointsButton = Utils.castView(view, R.id.clear_points_button, "field 'clearPointsButton'", Button.class);
    clearPointsButtonView = view;
    // DebouncingOnClickListener drops further clicks on any view using it until the main thread
    // runs its next posted task, so a quick double tap calls onClearButtonsClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearButtonsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_location_button, "method 'addLocation'");
    addLocationButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_postcode_additions, "method 'onConfirmPostcodeAdditions'");
    confirmPostcodeAdditionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmPostcodeAdditions();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_postcode_additions, "method 'onCancelPostcodeAdditions'");
    cancelPostcodeAdditionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelPostcodeAdditions();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationAddMultiPostcodeActivity target = this.target;
    // A second unbind() throws here instead of acting on fields already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so activity code that touches them after
    // unbinding fails with NullPointerException.
    target.sliderContainer = null;
    target.guidanceView = null;
    target.viewSwitcher = null;
    target.postcodeCircleSlider = null;
    target.postcodeCountView = null;
    target.notCoveredPostcodeCountView = null;
    target.clearPointsButton = null;

    // Removing each listener cuts the link from the view back to the activity that the anonymous
    // listener captured.
    clearPointsButtonView.setOnClickListener(null);
    clearPointsButtonView = null;
    addLocationButtonView.setOnClickListener(null);
    addLocationButtonView = null;
    confirmPostcodeAdditionsView.setOnClickListener(null);
    confirmPostcodeAdditionsView = null;
    cancelPostcodeAdditionsView.setOnClickListener(null);
    cancelPostcodeAdditionsView = null;
  }
}
