/*
 * Connects PriorityServicesIntroPage to its inflated view. The twelve bullet TextViews are looked
 * up by id and written into the page, and the survey and number buttons get listeners that call
 * onNextTapped and phoneButtonClicked. Only those two buttons are kept here, since only they carry
 * listeners to detach. unbind may run only once: it clears the page reference, nulls the bullet
 * fields and removes both listeners.
 */
package uk.co.valvidor.wpdoutage.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

public class PriorityServicesIntroPage_ViewBinding implements Unbinder {
  private PriorityServicesIntroPage target;

  private View surveyView;
  private View numberView;

  @UiThread
  public PriorityServicesIntroPage_ViewBinding(final PriorityServicesIntroPage target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is
    // missing or the view is not a TextView.
    target.bullet1 = Utils.findRequiredViewAsType(source, R.id.text_priority_bullet_1, "field 'bullet1'", TextView.class);
    target.bullet2 = Utils.findRequiredViewAsType(source, R.id.text_priority_bullet_2, "field 'bullet2'", TextView.class);
    target.bullet3 = Utils.findRequiredViewAsType(source, R.id.text_priority_bullet_3, "field 'bullet3'", TextView.class);
    target.bullet4 = Utils.findRequiredViewAsType(source, R.id.text_priority_bullet_4, "field 'bullet4'", TextView.class);
    target.bullet5 = Utils.findRequiredViewAsType(source, R.id.text_priority_bullet_5, "field 'bullet5'", TextView.class);
    target.bullet6 = Utils.findRequiredViewAsType(source, R.id.text_priority_bullet_6, "field 'bullet6'", TextView.class);
    target.bullet7 = Utils.findRequiredViewAsType(source, R.id.text_priority_bullet_7, "field 'bullet7'", TextView.class);
    target.bullet8 = Utils.findRequiredViewAsType(source, R.id.text_priority_bullet_8, "field 'bullet8'", TextView.class);
    target.bullet9 = Utils.findRequiredViewAsType(source, R.id.text_priority_bullet_9, "field 'bullet9'", TextView.class);
    target.bullet10 = Utils.findRequiredViewAsType(source, R.id.text_priority_bullet_10, "field 'bullet10'", TextView.class);
    target.bullet11 = Utils.findRequiredViewAsType(source, R.id.text_priority_bullet_11, "field 'bullet11'", TextView.class);
    target.bullet12 = Utils.findRequiredViewAsType(source, R.id.text_priority_bullet_12, "field 'bullet12'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_priority_services_survey, "method 'onNextTapped'");
    surveyView = view;
    // Debounced, so rapid repeat taps are dropped instead of each sending the form on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNextTapped();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_priority_services_number, "method 'phoneButtonClicked'");
    numberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.phoneButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PriorityServicesIntroPage target = this.target;
    // A second call throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bullet1 = null;
    target.bullet2 = null;
    target.bullet3 = null;
    target.bullet4 = null;
    target.bullet5 = null;
    target.bullet6 = null;
    target.bullet7 = null;
    target.bullet8 = null;
    target.bullet9 = null;
    target.bullet10 = null;
    target.bullet11 = null;
    target.bullet12 = null;

    // Detaching the listeners stops the views holding the page through the anonymous listeners
    // that capture it.
    surveyView.setOnClickListener(null);
    surveyView = null;
    numberView.setOnClickListener(null);
    numberView = null;
  }
}
