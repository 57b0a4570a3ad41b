/*
 * Runs the equipment step of the priority services form. It asks a Yes/No question about relying
 * on electricity and, under Yes, shows a list of equipment boxes with a free-text Other entry.
 * loadFields turns a stored PriorityServicesForm back into button and box states, going through
 * onRelyButtonClicked so the selection and the list's visibility stay in step. updateForm writes
 * that state back with setSecondPage: onNextClicked calls it only after validate passes, and
 * onBackPage calls it without checking. The equipmentBoxes array, filled in onCreateView, is read
 * by updateForm and validate, so both need onCreateView to have run first.
 */
package uk.co.valvidor.wpdoutage.ui.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.model.PriorityServicesForm;
import uk.co.valvidor.wpdoutage.ui.views.FormEditText;

public class PriorityServicesEquipmentPage extends BasePriorityServicesPage {
    @BindView(R.id.button_rely_el_yes)
    Button relyElectricityYesButton;

    @BindView(R.id.button_rely_el_no)
    Button relyElectricityNoButton;

    @BindView(R.id.checkbox_priority_concentrator)
    CheckBox concentratorBox;

    @BindView(R.id.checkbox_priority_other)
    CheckBox otherBox;

    @BindView(R.id.edit_priority_other)
    FormEditText otherField;

    @BindView(R.id.linear_equiptment_list)
    LinearLayout equipmentList;

    @BindView(R.id.textinput_priority_other)
    TextInputLayout otherLayout;

    @BindView(R.id.checkbox_priority_nebuliser_apnoea)
    CheckBox nebuliserApnoeaBox;

    @BindView(R.id.checkbox_priority_heart_lung_vent)
    CheckBox heartLungVentBox;

    @BindView(R.id.checkbox_priority_dialysis_feeding)
    CheckBox dialysisFeedingBox;

    /**
     * Fixed order of the equipment boxes. updateForm walks the boxes in this order, so checked
     * labels land in the saved array in the same order. otherBox is included so that validate
     * counts it, but updateForm skips it.
     */
    private CheckBox[] equipmentBoxes;

    public PriorityServicesEquipmentPage() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Built after super.onCreateView returns, so the box fields must already be bound by then.
        // A null entry would make updateForm and validate throw on isChecked, while loadFields
        // skips null boxes.
        equipmentBoxes = new CheckBox[]{
                nebuliserApnoeaBox,
                heartLungVentBox,
                dialysisFeedingBox,
                concentratorBox,
                otherBox
        };

        return view;
    }

    /**
     * Handles both answer buttons, and loadFields also calls it with a button to replay a stored
     * answer. Each button is selected only when the clicked id is its own, so exactly one ends up
     * selected; a view with neither id would clear both.
     */
    @OnClick({R.id.button_rely_el_yes, R.id.button_rely_el_no})
    public void onRelyButtonClicked(View clickedButton) {
        relyElectricityYesButton.setSelected(clickedButton.getId() == R.id.button_rely_el_yes);
        relyElectricityNoButton.setSelected(clickedButton.getId() == R.id.button_rely_el_no);

        // Only on API level 19 and below is the look redrawn by hand through updateButtonUI; on
        // newer levels this method changes just the selected state.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            updateButtonUI(relyElectricityYesButton);
            updateButtonUI(relyElectricityNoButton);
        }

        // Hiding the list does not uncheck its boxes, so switching to No and back to Yes keeps the
        // earlier ticks.
        equipmentList.setVisibility(relyElectricityYesButton.isSelected() ? View.VISIBLE : View.GONE);

    }

    /**
     * Equipment labels are stored lowercased in the default locale, e.g. "Dialysis" as "dialysis".
     * loadFields compares ignoring case, so they match again. With No selected the list is empty,
     * not null. The other text is taken when otherBox is checked under Yes.
     */
    private void updateForm() {
        List<String> medicalEquipment = new ArrayList<>();
        if (relyElectricityYesButton.isSelected()) {
            for (CheckBox checkBox : equipmentBoxes) {
                // Other is saved as its typed text below, not as its label.
                if (checkBox == otherBox) {
                    continue;
                }

                if (checkBox.isChecked()) {
                    medicalEquipment.add(checkBox.getText().toString().toLowerCase());
                }
            }
        }

        String other = null;
        if (relyElectricityYesButton.isSelected() && otherBox.isChecked()) {
            other = otherField.getEntry();
        }

        // toArray(new String[0]) yields an array sized to the checked count, which is zero under
        // No.
        getForm().setSecondPage(medicalEquipment.toArray(new String[0]), other);
    }

    @OnClick(R.id.button_priority_next_page_3)
    public void onNextClicked() {
        // Validation comes before updateForm, so a rejected page leaves the form as it was. The
        // alert's OK has no listener and only closes the dialog.
        if (validate()) {
            updateForm();
            // Hands the updated form on with page argument 2.
            sendBackForm(getForm(), 2);
        } else {
            new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                    .setTitle(R.string.priorty_fields_missing_title)
                    .setMessage(R.string.priority_missing_fields_page_2_message)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    @Override
    public void onBackPage() {
        // Saves the current answers without validating, so partial input is kept when moving back.
        // With neither button selected, this stores an empty list and a null other.
        updateForm();
    }

    @OnCheckedChanged(R.id.checkbox_priority_other)
    public void otherChecked(boolean checked) {
        // Runs on user toggles and also when loadFields calls setChecked(true) on an unchecked
        // box; the field and its layout always change together.
        otherField.setVisibility(checked ? View.VISIBLE : View.GONE);
        otherLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadFields(PriorityServicesForm form) {
        // Links the field to its layout on every load, before its text is set below.
        otherField.setInputLayout(otherLayout);
        // Yes is chosen when any stored entry or the other text is non-empty. For example, {"",
        // null} with no other text gives false and selects No, while {"dialysis"} gives true.
        boolean electricalEquipment = false;
        if (form.getMedicalEquipment() != null) {
            for (String equip : form.getMedicalEquipment()) {
                electricalEquipment |= !TextUtils.isEmpty(equip);
            }
        }

        electricalEquipment |= !TextUtils.isEmpty(form.getOtherMedicalEquipment());

        // Passing the button itself makes its id match, so this replays a click, including the
        // list's visibility.
        onRelyButtonClicked(electricalEquipment ? relyElectricityYesButton : relyElectricityNoButton);

        if (form.getMedicalEquipment() != null && equipmentBoxes != null) {
            for (String equiment : form.getMedicalEquipment()) {
                for (CheckBox equipCheckbox : equipmentBoxes) {
                    // The match ignores case, so a stored "dialysis" ticks a box labelled
                    // "Dialysis"; an entry that equals no label is dropped. Boxes are only ever
                    // set checked here, never cleared.
                    if (!TextUtils.isEmpty(equiment) && equipCheckbox !=null &&equiment.equalsIgnoreCase(equipCheckbox.getText().toString())) {
                        equipCheckbox.setChecked(true);
                    }
                }
            }
        }

        // Visibility is set by hand as well, because setChecked(true) on a box that is already
        // checked does not fire otherChecked.
        if (!TextUtils.isEmpty(form.getOtherMedicalEquipment())) {
            otherBox.setChecked(true);
            otherField.setVisibility(View.VISIBLE);
            otherLayout.setVisibility(View.VISIBLE);

            otherField.setText(form.getOtherMedicalEquipment());
        }

        equipmentList.setVisibility(relyElectricityYesButton.isSelected() ? View.VISIBLE : View.GONE);

    }

    /**
     * When selected, uses the selected drawable with white text; otherwise, the unselected
     * drawable with accent text.
     */
    private void updateButtonUI(Button button) {
        button.setBackgroundResource(button.isSelected() ? R.drawable.selected_wpd_button : R.drawable.unselected_wpd_button);
        button.setTextColor(getColor(button.isSelected() ? R.color.white : R.color.accent));
    }


    @Override
    public boolean validate() {
        // A yes/no answer is required. With Yes, at least one box, Other included, must be
        // checked. A checked Other under Yes also needs its text field to validate.
        boolean validated = relyElectricityNoButton.isSelected() || relyElectricityYesButton.isSelected();
        if (validated && relyElectricityYesButton.isSelected()) {
            validated = false;
            for (CheckBox checkBox : equipmentBoxes) {
                validated |= checkBox.isChecked();
            }
        }

        if (validated && relyElectricityYesButton.isSelected() && otherBox.isChecked()) {
            validated = otherField.validate();
        }

        return validated;

    }

    @Override
    public int getLayout() {
        return R.layout.priority_services_form_page_2;
    }

}
