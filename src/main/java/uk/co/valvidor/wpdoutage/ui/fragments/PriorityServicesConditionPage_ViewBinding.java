/*
 * Connects a PriorityServicesConditionPage to the views of its inflated layout. The constructor
 * looks up each required view in source, stores it in the page's fields, and attaches
 * checked-change listeners to the three boxes that have text fields and a click listener to the
 * next button, all of which call page methods. unbind undoes this by nulling every page field and
 * detaching those listeners. It can be called only once per binding.
 */
package uk.co.valvidor.wpdoutage.ui.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.ui.views.FormEditText;

public class PriorityServicesConditionPage_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private PriorityServicesConditionPage target;

  /**
   * Keeps the language checkbox so unbind can remove its listener after target.langBox has been
   * nulled. The next three fields do the same for the temp box, the other box and the next button.
   */
  private View view2131296401;

  private View view2131296411;

  private View view2131296395;

  private View view2131296372;

  /**
   * Must run on the UI thread with source already inflated, because every lookup here is required
   * and fails if its id is missing from the layout.
   */
  @UiThread
  public PriorityServicesConditionPage_ViewBinding(final PriorityServicesConditionPage target,
      View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a failed lookup reports every
    // binding that depends on this view.
    view = Utils.findRequiredView(source, R.id.checkbox_priority_lang, "field 'langBox' and method 'onOtherCheckChanged'");
    target.langBox = Utils.castView(view, R.id.checkbox_priority_lang, "field 'langBox'", CheckBox.class);
    view2131296401 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onOtherCheckChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.checkbox_priority_temp, "field 'tempBox' and method 'onOtherCheckChanged'");
    target.tempBox = Utils.castView(view, R.id.checkbox_priority_temp, "field 'tempBox'", CheckBox.class);
    view2131296411 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onOtherCheckChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.checkbox_priority_condition, "field 'otherBox' and method 'onOtherCheckChanged'");
    target.otherBox = Utils.castView(view, R.id.checkbox_priority_condition, "field 'otherBox'", CheckBox.class);
    view2131296395 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onOtherCheckChanged();
      }
    });
    // The text fields and layouts are only stored here, and the page pairs each field with its
    // layout later in onActivityCreated.
    target.languageField = Utils.findRequiredViewAsType(source, R.id.edit_priority_lang, "field 'languageField'", FormEditText.class);
    target.tempField = Utils.findRequiredViewAsType(source, R.id.edit_priority_temp, "field 'tempField'", FormEditText.class);
    target.conditionField = Utils.findRequiredViewAsType(source, R.id.edit_priority_med, "field 'conditionField'", FormEditText.class);
    target.langLayout = Utils.findRequiredViewAsType(source, R.id.textinput_priority_lang, "field 'langLayout'", TextInputLayout.class);
    target.conditionLayout = Utils.findRequiredViewAsType(source, R.id.textinput_priority_med, "field 'conditionLayout'", TextInputLayout.class);
    target.tempLayout = Utils.findRequiredViewAsType(source, R.id.textinput_priority_temp, "field 'tempLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.button_priority_next_page_4, "method 'next'");
    view2131296372 = view;
    // The debouncing listener collapses rapid repeated taps, so a quick double tap does not run
    // next, and its form submission, twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    // Builds the 14 boxes in the same order as the @BindViews list. The language, temp and other
    // boxes appear again here, which is why updateForm skips them by identity.
    target.conditionBoxes = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.checkbox_priority_blind, "field 'conditionBoxes'", CheckBox.class), Utils.findRequiredViewAsType(source, R.id.checkbox_priority_partially_sighted, "field 'conditionBoxes'", CheckBox.class), Utils.findRequiredViewAsType(source, R.id.checkbox_priority_hearing_diff, "field 'conditionBoxes'", CheckBox.class), Utils.findRequiredViewAsType(source, R.id.checkbox_priority_speech_impairment, "field 'conditionBoxes'", CheckBox.class), Utils.findRequiredViewAsType(source, R.id.checkbox_priority_pension, "field 'conditionBoxes'", CheckBox.class), Utils.findRequiredViewAsType(source, R.id.checkbox_priority_physical_impairment, "field 'conditionBoxes'", CheckBox.class), Utils.findRequiredViewAsType(source, R.id.checkbox_priority_lang, "field 'conditionBoxes'", CheckBox.class), Utils.findRequiredViewAsType(source, R.id.checkbox_priority_developmental_condition, "field 'conditionBoxes'", CheckBox.class), Utils.findRequiredViewAsType(source, R.id.checkbox_priority_restricted_movement, "field 'conditionBoxes'", CheckBox.class), Utils.findRequiredViewAsType(source, R.id.checkbox_priority_dementia, "field 'conditionBoxes'", CheckBox.class), Utils.findRequiredViewAsType(source, R.id.checkbox_priority_chronic, "field 'conditionBoxes'", CheckBox.class), Utils.findRequiredViewAsType(source, R.id.checkbox_priority_water_dependent, "field 'conditionBoxes'", CheckBox.class), Utils.findRequiredViewAsType(source, R.id.checkbox_priority_temp, "field 'conditionBoxes'", CheckBox.class), Utils.findRequiredViewAsType(source, R.id.checkbox_priority_condition, "field 'conditionBoxes'", CheckBox.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    PriorityServicesConditionPage target = this.target;
    // A repeated unbind throws at this point, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the page fields drops its references to the view tree, so page code that runs after
    // unbind would see nulls.
    target.langBox = null;
    target.tempBox = null;
    target.otherBox = null;
    target.languageField = null;
    target.tempField = null;
    target.conditionField = null;
    target.langLayout = null;
    target.conditionLayout = null;
    target.tempLayout = null;
    target.conditionBoxes = null;

    ((CompoundButton) view2131296401).setOnCheckedChangeListener(null);
    view2131296401 = null;
    ((CompoundButton) view2131296411).setOnCheckedChangeListener(null);
    view2131296411 = null;
    ((CompoundButton) view2131296395).setOnCheckedChangeListener(null);
    view2131296395 = null;
    view2131296372.setOnClickListener(null);
    view2131296372 = null;
  }
}
