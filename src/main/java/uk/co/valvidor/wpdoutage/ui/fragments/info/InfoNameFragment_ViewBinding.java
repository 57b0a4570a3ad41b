/*
 * Connects InfoNameFragment's two EditText fields to views found under a source view, and clears
 * them again. The constructor fills both fields at once, so the fragment can read them only after
 * binding. unbind nulls both fields and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package uk.co.valvidor.wpdoutage.ui.fragments.info;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.valvidor.wpdoutage.R;

/**
 * Binds the two name fields of InfoNameFragment. Missing ids throw in the constructor.
 */
public class InfoNameFragment_ViewBinding implements Unbinder {
  private InfoNameFragment target;

  @UiThread
  public InfoNameFragment_ViewBinding(InfoNameFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType also checks that the found view is an EditText, and the quoted field
    // name goes into its failure message.
    target.firstNameField = Utils.findRequiredViewAsType(source, R.id.info_first_name_field, "field 'firstNameField'", EditText.class);
    target.lastNameField = Utils.findRequiredViewAsType(source, R.id.info_last_name_field, "field 'lastNameField'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoNameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstNameField = null;
    target.lastNameField = null;
  }
}
