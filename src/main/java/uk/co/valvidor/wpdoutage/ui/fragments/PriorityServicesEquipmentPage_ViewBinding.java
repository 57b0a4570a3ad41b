/*
 * Connects PriorityServicesEquipmentPage to its inflated view. The constructor looks up each bound
 * view by id in source, writes it into the page's fields, and wires the two answer buttons, the
 * Other box and the next button to the page's handlers. Views that carry a listener are also kept
 * here so unbind can detach them. unbind may run only once: it drops the page reference, nulls the
 * page's view fields and removes the listeners.
 */
package uk.co.valvidor.wpdoutage.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.ui.views.FormEditText;

public class PriorityServicesEquipmentPage_ViewBinding implements Unbinder {
  private PriorityServicesEquipmentPage target;

  private View relyYesView;
  private View relyNoView;
  private View otherView;
  private View nextView;

  @UiThread
  public PriorityServicesEquipmentPage_ViewBinding(final PriorityServicesEquipmentPage target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming the field and method from this
    // description, when the id is missing from source; castView fails the same way if the view is
    // not a Button.
    view = Utils.findRequiredView(source, R.id.button_rely_el_yes, "field 'relyElectricityYesButton' and method 'onRelyButtonClicked'");
    target.relyElectricityYesButton = Utils.castView(view, R.id.button_rely_el_yes, "field 'relyElectricityYesButton'", Button.class);
    relyYesView = view;
    // DebouncingOnClickListener drops rapid repeat clicks. Both answer buttons pass the clicked
    // view to onRelyButtonClicked, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRelyButtonClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_rely_el_no, "field 'relyElectricityNoButton' and method 'onRelyButtonClicked'");
    target.relyElectricityNoButton = Utils.castView(view, R.id.button_rely_el_no, "field 'relyElectricityNoButton'", Button.class);
    relyNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRelyButtonClicked(clicked);
      }
    });
    // Boxes without a handler are only bound, not kept here, since there is no listener to remove.
    target.concentratorBox = Utils.findRequiredViewAsType(source, R.id.checkbox_priority_concentrator, "field 'concentratorBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.checkbox_priority_other, "field 'otherBox' and method 'otherChecked'");
    target.otherBox = Utils.castView(view, R.id.checkbox_priority_other, "field 'otherBox'", CheckBox.class);
    // The Other box gets a checked-change listener rather than a click listener, so otherChecked
    // receives the new state whether it comes from a tap or from setChecked.
    otherView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.otherChecked(isChecked);
      }
    });
    target.otherField = Utils.findRequiredViewAsType(source, R.id.edit_priority_other, "field 'otherField'", FormEditText.class);
    target.equipmentList = Utils.findRequiredViewAsType(source, R.id.linear_equiptment_list, "field 'equipmentList'", LinearLayout.class);
    target.otherLayout = Utils.findRequiredViewAsType(source, R.id.textinput_priority_other, "field 'otherLayout'", TextInputLayout.class);
    target.nebuliserApnoeaBox = Utils.findRequiredViewAsType(source, R.id.checkbox_priority_nebuliser_apnoea, "field 'nebuliserApnoeaBox'", CheckBox.class);
    target.heartLungVentBox = Utils.findRequiredViewAsType(source, R.id.checkbox_priority_heart_lung_vent, "field 'heartLungVentBox'", CheckBox.class);
    target.dialysisFeedingBox = Utils.findRequiredViewAsType(source, R.id.checkbox_priority_dialysis_feeding, "field 'dialysisFeedingBox'", CheckBox.class);
    // The next button has no field on the page; only its listener is set.
    view = Utils.findRequiredView(source, R.id.button_priority_next_page_3, "method 'onNextClicked'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNextClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PriorityServicesEquipmentPage target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relyElectricityYesButton = null;
    target.relyElectricityNoButton = null;
    target.concentratorBox = null;
    target.otherBox = null;
    target.otherField = null;
    target.equipmentList = null;
    target.otherLayout = null;
    target.nebuliserApnoeaBox = null;
    target.heartLungVentBox = null;
    target.dialysisFeedingBox = null;

    // Listeners are removed so the views stop holding the page through the anonymous listeners
    // that capture it.
    relyYesView.setOnClickListener(null);
    relyYesView = null;
    relyNoView.setOnClickListener(null);
    relyNoView = null;
    ((CompoundButton) otherView).setOnCheckedChangeListener(null);
    otherView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
