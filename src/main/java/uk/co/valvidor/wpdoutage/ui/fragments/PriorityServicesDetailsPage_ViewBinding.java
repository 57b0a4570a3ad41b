/*
 * Connects a PriorityServicesDetailsPage to the views of its inflated layout. The constructor
 * stores the eight entry fields and four input layouts in the page and routes clicks on the next
 * button to onNextClicked. unbind nulls those fields and removes the click listener, and throws if
 * it is called a second time.
 */
package uk.co.valvidor.wpdoutage.ui.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.ui.views.FormEditText;

public class PriorityServicesDetailsPage_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a repeated unbind is detected.
   */
  private PriorityServicesDetailsPage target;

  /**
   * Keeps the next button so its listener can be removed in unbind.
   */
  private View view2131296369;

  /**
   * Must run on the UI thread, and every id looked up here must exist in source or the lookup
   * fails.
   */
  @UiThread
  public PriorityServicesDetailsPage_ViewBinding(final PriorityServicesDetailsPage target,
      View source) {
    this.target = target;

    View view;
    target.titleField = Utils.findRequiredViewAsType(source, R.id.edit_priority_title, "field 'titleField'", FormEditText.class);
    target.firstNameField = Utils.findRequiredViewAsType(source, R.id.edit_priority_firstname, "field 'firstNameField'", FormEditText.class);
    target.surnameField = Utils.findRequiredViewAsType(source, R.id.edit_priority_surname, "field 'surnameField'", FormEditText.class);
    target.addressField = Utils.findRequiredViewAsType(source, R.id.edit_priority_address, "field 'addressField'", FormEditText.class);
    target.postcodeField = Utils.findRequiredViewAsType(source, R.id.edit_priority_postcode, "field 'postcodeField'", FormEditText.class);
    target.emailField = Utils.findRequiredViewAsType(source, R.id.edit_priority_email, "field 'emailField'", FormEditText.class);
    target.telField = Utils.findRequiredViewAsType(source, R.id.edit_priority_tel, "field 'telField'", FormEditText.class);
    target.mobField = Utils.findRequiredViewAsType(source, R.id.edit_priority_mobile, "field 'mobField'", FormEditText.class);
    // Only four of the eight fields get a layout. The page links each one to its field in
    // onActivityCreated.
    target.firstNameLayout = Utils.findRequiredViewAsType(source, R.id.textinput_priority_first_name, "field 'firstNameLayout'", TextInputLayout.class);
    target.surnameLayout = Utils.findRequiredViewAsType(source, R.id.textinput_priority_surname, "field 'surnameLayout'", TextInputLayout.class);
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.textinput_priority_address, "field 'addressLayout'", TextInputLayout.class);
    target.postcodeLayout = Utils.findRequiredViewAsType(source, R.id.textinput_priority_postcode, "field 'postcodeLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.button_priority_next_page_2, "method 'onNextClicked'");
    view2131296369 = view;
    // The debouncing listener collapses rapid repeated taps, so onNextClicked does not validate
    // and send the form twice from one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PriorityServicesDetailsPage target = this.target;
    // A second unbind throws here instead of clearing an already released binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the page holds no view references, so loadFields or validate called after unbind
    // would hit null fields.
    target.titleField = null;
    target.firstNameField = null;
    target.surnameField = null;
    target.addressField = null;
    target.postcodeField = null;
    target.emailField = null;
    target.telField = null;
    target.mobField = null;
    target.firstNameLayout = null;
    target.surnameLayout = null;
    target.addressLayout = null;
    target.postcodeLayout = null;

    // The stored button reference is needed here because the page has no field holding the next
    // button.
    view2131296369.setOnClickListener(null);
    view2131296369 = null;
  }
}
