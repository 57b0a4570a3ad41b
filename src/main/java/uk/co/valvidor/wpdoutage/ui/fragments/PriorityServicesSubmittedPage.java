package uk.co.valvidor.wpdoutage.ui.fragments;

import butterknife.OnClick;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.model.PriorityServicesForm;

/**
 * Last page, shown once the form has been submitted: confirms the registration and closes the
 * screen.
 */
public class PriorityServicesSubmittedPage extends BasePriorityServicesPage {

    public PriorityServicesSubmittedPage() {
    }

    @OnClick(R.id.button_psr_submitted_done)
    public void onDoneClicked() {
        getActivity().finish();
    }

    @Override
    public void loadFields(PriorityServicesForm form) {
        // The page shows fixed text only.
    }

    @Override
    public void onBackPage() {
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public int getLayout() {
        return R.layout.priority_services_form_page_submitted;
    }
}
