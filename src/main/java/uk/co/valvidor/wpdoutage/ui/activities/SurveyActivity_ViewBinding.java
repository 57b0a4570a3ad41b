/*
 * Connects SurveyActivity's toolbar, text and button fields to views in its window. Each
 * constructor requires every id to exist with the stated type, and unbind later nulls the fields.
 * One instance serves one activity and may be unbound once.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

public class SurveyActivity_ViewBinding implements Unbinder {
  private SurveyActivity target;

  @UiThread
  public SurveyActivity_ViewBinding(SurveyActivity target) {
    // Without an explicit root, lookups start at the window's decor view, so they see the whole
    // inflated content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SurveyActivity_ViewBinding(SurveyActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_survey, "field 'toolbar'", Toolbar.class);
    target.surveyText = Utils.findRequiredViewAsType(source, R.id.text_survey, "field 'surveyText'", TextView.class);
    target.surveyButton = Utils.findRequiredViewAsType(source, R.id.button_survey, "field 'surveyButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SurveyActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.surveyText = null;
    target.surveyButton = null;
  }
}
