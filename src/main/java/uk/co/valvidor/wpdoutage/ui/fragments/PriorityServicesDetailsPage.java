package uk.co.valvidor.wpdoutage.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.model.PriorityServicesForm;
import uk.co.valvidor.wpdoutage.postcode.PostcodeSearcher;
import uk.co.valvidor.wpdoutage.ui.views.AfterTextChangedListener;
import uk.co.valvidor.wpdoutage.ui.views.FormEditText;

/**
 * The first fragment of the Priority Services Form
 */
@SuppressWarnings("FieldCanBeLocal")
public class PriorityServicesDetailsPage extends BasePriorityServicesPage {

    /**
     * Only the first name, surname, address and postcode fields get a linked input layout below.
     * The rest validate without one.
     */
    @BindView(R.id.edit_priority_address) FormEditText addressField;
    @BindView(R.id.edit_priority_email) FormEditText emailField;
    @BindView(R.id.edit_priority_firstname) FormEditText firstNameField;
    @BindView(R.id.edit_priority_mobile) FormEditText mobField;
    @BindView(R.id.edit_priority_postcode) FormEditText postcodeField;
    @BindView(R.id.edit_priority_surname) FormEditText surnameField;
    @BindView(R.id.edit_priority_tel) FormEditText telField;
    @BindView(R.id.edit_priority_title) FormEditText titleField;

    @BindView(R.id.textinput_priority_address) TextInputLayout addressLayout;
    @BindView(R.id.textinput_priority_first_name) TextInputLayout firstNameLayout;
    @BindView(R.id.textinput_priority_postcode) TextInputLayout postcodeLayout;
    @BindView(R.id.textinput_priority_surname) TextInputLayout surnameLayout;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Set the relevant text input layouts
        firstNameField.setInputLayout(firstNameLayout);
        surnameField.setInputLayout(surnameLayout);
        addressField.setInputLayout(addressLayout);
        postcodeField.setInputLayout(postcodeLayout);
        //When the postcode is edited, check if it has a valid postcode format, and make the text red if not.
        postcodeField.addTextChangedListener(new AfterTextChangedListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                if(PostcodeSearcher.isValidFormat(editable.toString())){
                    // getColor needs the attached activity, which holds while the user is typing.
                    postcodeField.setTextColor(getColor(R.color.text_black));
                } else {
                    postcodeField.setTextColor(getColor(R.color.red));
                }
            }
        });
        //When the postcode field loses focus, and we get a normalised postcode, replace the entry with it
        postcodeField.addFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Acts only on focus loss.
                if(!hasFocus){
                    // A null result leaves the entry as typed.
                    String normalisedPostcode = PostcodeSearcher.getNormalisedString(postcodeField.getEntry());
                    if(normalisedPostcode != null){
                        // setText triggers the text watcher again, so the colour is recomputed for
                        // the normalised value.
                        postcodeField.setText(normalisedPostcode);
                    }
                }
            }
        });
    }

    /**
     * When the next button is clicked, update the form and pass back to the listener
     */
    @OnClick(R.id.button_priority_next_page_2)
    public void onNextClicked(){
        // Unlike the condition page, an invalid page shows no dialog. Only the field errors
        // appear.
        if(validate()) {
            updateForm();
            // Reports page index 1 to the listener.
            sendBackForm(getForm(), 1);
        }
    }

    /**
     * Set the fields based on the given form object
     */
    @Override
    public void loadFields(PriorityServicesForm form) {
        titleField.setText(form.getTitle());
        firstNameField.setText(form.getFirstName());
        surnameField.setText(form.getSurname());
        addressField.setText(form.getAddress());
        // Once the watcher is attached, a loaded postcode is coloured just as if it had been
        // typed.
        postcodeField.setText(form.getPostcode());
        emailField.setText(form.getEmail());
        telField.setText(form.getPhone());
        mobField.setText(form.getMobile());
    }

    /**
     * Check each of the editable fields on the page is valid
     * @return true if all the fields are valid
     */
    @Override
    public boolean validate() {
        // Non-short-circuit & validates every field, so all errors show together.
        return titleField.validate() & firstNameField.validate() & surnameField.validate()
                & addressField.validate() & postcodeField.validate() & emailField.validate()
                & telField.validate() & mobField.validate();
    }

    /**
     * Update the form with the values in this Fragment
     */
    private void updateForm() {
        // The argument order must match setFirstPage: title, first name, surname, address,
        // postcode, email, phone, mobile.
        getForm().setFirstPage(titleField.getEntry(), firstNameField.getEntry(), surnameField.getEntry(),
                               addressField.getEntry(), postcodeField.getEntry(), emailField.getEntry(),
                               telField.getEntry(), mobField.getEntry());
    }

    @Override
    public void onBackPage() {
        // Going back saves the entries without validating them.
        updateForm();
    }

    @Override
    public int getLayout() {
        return R.layout.priority_services_form_page_1;
    }
}
