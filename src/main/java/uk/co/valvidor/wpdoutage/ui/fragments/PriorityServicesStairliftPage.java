/*
 * Runs the stairlift step of the form as a single Yes/No choice. loadFields replays the stored
 * boolean through onStairliftClicked. next saves the choice with setStairLift after validate
 * passes, and onBackPage saves it without checking.
 */
package uk.co.valvidor.wpdoutage.ui.fragments;

import android.os.Build;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.model.PriorityServicesForm;

public class PriorityServicesStairliftPage extends BasePriorityServicesPage {

    @BindView(R.id.button_stairlift_no)
    Button noButton;
    @BindView(R.id.button_stairlift_yes)
    Button yesButton;

    public PriorityServicesStairliftPage() {
    }


    @OnClick({R.id.button_stairlift_yes, R.id.button_stairlift_no})
    public void onStairliftClicked(View clickedButton) {
        // Exactly one button is selected, chosen by the clicked id; loadFields passes a button
        // directly to replay a stored answer.
        yesButton.setSelected(clickedButton.getId() == R.id.button_stairlift_yes);
        noButton.setSelected(clickedButton.getId() == R.id.button_stairlift_no);

        // Only on API level 19 and below is the look redrawn by hand: the selected drawable with
        // white text, or the unselected drawable with accent text.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (yesButton.isSelected()) {
                yesButton.setBackgroundResource(R.drawable.selected_wpd_button);
                yesButton.setTextColor(getColor(R.color.white));
            } else {
                yesButton.setBackgroundResource(R.drawable.unselected_wpd_button);
                yesButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.accent));
            }

            if (noButton.isSelected()) {
                noButton.setBackgroundResource(R.drawable.selected_wpd_button);
                noButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            } else {
                noButton.setBackgroundResource(R.drawable.unselected_wpd_button);
                noButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.accent));
            }
        }

    }

    @OnClick(R.id.button_priority_next_page_25)
    public void next() {
        // Saves only once an answer is chosen, then sends page argument 3; otherwise, an alert
        // whose OK does nothing leaves the form unchanged.
        if (validate()) {
            getForm().setStairLift(yesButton.isSelected());
            sendBackForm(getForm(), 3);
        } else {
            new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                    .setTitle(R.string.priorty_fields_missing_title)
                    .setMessage(R.string.priority_missing_fields_page_3_message)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    @Override
    public void loadFields(PriorityServicesForm form) {
        // A stored false selects No, so after any load one button is selected and validate passes.
        onStairliftClicked(form.isStairLift() ? yesButton : noButton);
    }

    @Override
    public void onBackPage() {
        // With neither button selected, this stores false.
        getForm().setStairLift(yesButton.isSelected());
    }

    @Override
    public boolean validate() {
        return yesButton.isSelected() || noButton.isSelected();
    }

    @Override
    public int getLayout() {
        return R.layout.priority_services_from_page_2_5;
    }
}
