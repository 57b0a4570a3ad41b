/*
 * Binds PriorityServicesPagerActivity's pager, progress bar and spacer fields to views found under
 * a root view, and nulls them again on unbind.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

public class PriorityServicesPagerActivity_ViewBinding implements Unbinder {
  private PriorityServicesPagerActivity target;

  @UiThread
  public PriorityServicesPagerActivity_ViewBinding(PriorityServicesPagerActivity target) {
    // The activity's decor view is the root searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PriorityServicesPagerActivity_ViewBinding(PriorityServicesPagerActivity target,
      View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_priority_services, "field 'viewPager'", ViewPager.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_priority_services, "field 'progressBar'", ProgressBar.class);
    // The spacer is fetched as a plain View, so only its presence is required, not a subclass.
    target.snackbarSpacer = Utils.findRequiredView(source, R.id.snackbar_spacer, "field 'snackbarSpacer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PriorityServicesPagerActivity target = this.target;
    // A cleared target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.progressBar = null;
    target.snackbarSpacer = null;
  }
}
