package uk.co.valvidor.wpdoutage.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.model.PriorityServicesForm;
import uk.co.valvidor.wpdoutage.ui.views.FormEditText;

/**
 * The Fragment within the Priority Services Form containing the conditions checklist
 */
@SuppressWarnings("FieldCanBeLocal")
public class PriorityServicesConditionPage extends BasePriorityServicesPage{

    /**
     * The array also holds the language, temporary and other boxes, in this order. updateForm
     * leaves them out by identity, and their text goes in separate fields instead.
     */
    @BindViews({R.id.checkbox_priority_blind, R.id.checkbox_priority_partially_sighted,
                R.id.checkbox_priority_hearing_diff, R.id.checkbox_priority_speech_impairment,
                R.id.checkbox_priority_pension, R.id.checkbox_priority_physical_impairment,
                R.id.checkbox_priority_lang, R.id.checkbox_priority_developmental_condition,
                R.id.checkbox_priority_restricted_movement, R.id.checkbox_priority_dementia,
                R.id.checkbox_priority_chronic, R.id.checkbox_priority_water_dependent, R.id.checkbox_priority_temp,
                R.id.checkbox_priority_condition}) CheckBox[] conditionBoxes;

    @BindView(R.id.checkbox_priority_lang) CheckBox langBox;
    @BindView(R.id.checkbox_priority_temp) CheckBox tempBox;
    @BindView(R.id.checkbox_priority_condition) CheckBox otherBox;

    @BindView(R.id.edit_priority_temp) FormEditText tempField;
    @BindView(R.id.edit_priority_lang) FormEditText languageField;
    @BindView(R.id.edit_priority_med) FormEditText conditionField;
    @BindView(R.id.textinput_priority_lang) TextInputLayout langLayout;
    @BindView(R.id.textinput_priority_med) TextInputLayout conditionLayout;
    @BindView(R.id.textinput_priority_temp) TextInputLayout tempLayout;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so the bound fields are already set here.
        super.onActivityCreated(savedInstanceState);
        //Set the linked text input layouts
        languageField.setInputLayout(langLayout);
        conditionField.setInputLayout(conditionLayout);
        tempField.setInputLayout(tempLayout);
    }

    /**
     * When the page is progressed, set the values of the form and return it to the listener,
     * otherwise show a dialog about the missing fields
     */
    @OnClick(R.id.button_priority_next_page_4)
    public void next(){
        // The form is only written back when validation passes.
        if(validate()){
            updateForm();
            // Reports page index 4 to the listener.
            sendBackForm(getForm(),4);
        } else {
            // The form is left unchanged here. The dialog only tells the user that fields are
            // missing.
            new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                    .setTitle(R.string.priorty_fields_missing_title)
                    .setMessage(R.string.priority_missing_fields_condition_message)
                    .setPositiveButton(uk.co.valvidor.wpdoutage.R.string.ok, null)
                    .show();
        }
    }

    /**
     * When the checkboxes with text fields are checked, make them visible or gone as appropriate
     */
    @OnCheckedChanged({R.id.checkbox_priority_condition, R.id.checkbox_priority_lang, R.id.checkbox_priority_temp})
    public void onOtherCheckChanged(){
        // Each text field and its layout are toggled together. A change to any one of the three
        // boxes recomputes all three pairs.
        conditionField.setVisibility(otherBox.isChecked() ? View.VISIBLE : View.GONE);
        conditionLayout.setVisibility(otherBox.isChecked() ? View.VISIBLE : View.GONE);
        languageField.setVisibility(langBox.isChecked() ? View.VISIBLE : View.GONE);
        langLayout.setVisibility(langBox.isChecked() ? View.VISIBLE : View.GONE);
        tempField.setVisibility(tempBox.isChecked() ? View.VISIBLE : View.GONE);
        tempLayout.setVisibility(tempBox.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * Load the page with the information from the given form object
     */
    @Override
    public void loadFields(PriorityServicesForm form) {
        //Check each box whose text matches a condition in the form
        if(form.getMedicalConditions() != null && conditionBoxes != null) {
            // Stored names are matched against the box labels ignoring case, so the lower-cased
            // text saved by updateForm matches again. Names that match no label are ignored.
            for (String resourceName : form.getMedicalConditions()) {
                for (CheckBox conditionBox : conditionBoxes) {
                    if (conditionBox != null && resourceName.equalsIgnoreCase(conditionBox.getText().toString())) {
                        // Boxes are only ever checked here, never cleared, so a box checked
                        // earlier stays checked.
                        conditionBox.setChecked(true);
                    }
                }
            }
        }
        //Set the text fields for each of the "other" checkboxes
        if(!TextUtils.isEmpty(form.getLanguage())){
            // setChecked fires onOtherCheckChanged only when the state actually changes. The
            // visibility is therefore also set directly below.
            langBox.setChecked(true);
            languageField.setVisibility(View.VISIBLE);
            langLayout.setVisibility(View.VISIBLE);
            languageField.setText(form.getLanguage());
        }
        // A null or empty value leaves the box and field as they were.
        if(!TextUtils.isEmpty(form.getOtherMedicalCondition())){
            otherBox.setChecked(true);
            conditionField.setVisibility(View.VISIBLE);
            conditionLayout.setVisibility(View.VISIBLE);
            conditionField.setText(form.getOtherMedicalCondition());
        }
        if(!TextUtils.isEmpty(form.getTemporaryRegistration())){
            tempBox.setChecked(true);
            tempField.setVisibility(View.VISIBLE);
            tempLayout.setVisibility(View.VISIBLE);
            tempField.setText(form.getTemporaryRegistration());
        }
    }

    /**
     * Check if each of the fields on the fragment are valid
     * @return true if the form is valid
     */
    @Override
    public boolean validate() {
        // Non-short-circuit & runs every validation, so each invalid field shows its own error
        // rather than only the first.
        return languageField.validate(langLayout) & tempField.validate(tempLayout) & conditionField.validate(conditionLayout);
    }

    /**
     * Update the form with information from the Fragment
     */
    private void updateForm() {
        // A new list each time, so conditions that were unchecked drop out of the form.
        List<String> selectedConditions = new ArrayList<>();
        //Check each checkbox and create a new list of non "other" conditions
        for (CheckBox box : conditionBoxes) {
            // Reference comparison works because these fields and the array entries are the same
            // bound view objects.
            if (box != langBox && box != tempBox && box != otherBox && box.isChecked()) {
                // Lower-cased with the default locale. loadFields compares ignoring case, so
                // stored text still matches.
                selectedConditions.add(box.getText().toString().toLowerCase());
            }
        }
        //Get the field entries if the appropriate checkbox is checked
        String language = langBox.isChecked() ? languageField.getEntry() : null;
        String temp = tempBox.isChecked() ? tempField.getEntry() : null;
        String other = otherBox.isChecked() ? conditionField.getEntry() : null;
        //Set the values based on all the information in this Fragment
        getForm().setForthPage(selectedConditions.toArray(new String[0]),language,temp,other);
    }

    @Override
    public void onBackPage() {
        // Going back saves the current state without validating it.
        updateForm();
    }

    @Override
    public int getLayout() {
        return R.layout.priority_services_form_page_3;
    }
}
