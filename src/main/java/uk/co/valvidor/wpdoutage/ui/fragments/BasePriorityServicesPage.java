package uk.co.valvidor.wpdoutage.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import uk.co.valvidor.wpdoutage.model.PriorityServicesForm;

/**
 * Base class for all the Priority Services form Fragments
 */
public abstract class BasePriorityServicesPage extends BaseFragment {

    /** The form itself **/
    private PriorityServicesForm form;
    /** The listener to pass the form back **/
    private PriorityServicesFormListener listener;

    /**
     * Set the form for the Page to display/edit
     */
    public void setForm(PriorityServicesForm form) {
        // Subclasses read the form without a null check, so the form must not be null.
        this.form = form;
        // Fields load at once. Pages whose loadFields touches bound views need setForm called
        // after onCreateView has bound them.
        loadFields(form);
    }

    /**
     * @return form
     */
    protected PriorityServicesForm getForm() {
        return form;
    }

    /**
     * Create the fragment view with the returned layout from {@link #getLayout()}
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = getActivity().getLayoutInflater().inflate(getLayout(),container,false);
        // Fills the subclass's bound fields and listeners before the view is returned. The bind
        // throws if a required view id is absent from the layout.
        ButterKnife.bind(this,view);
        return view;
    }

    /**
     * Abstract method to return the layout of the fragment
     */
    public abstract int getLayout();

    /**
     * Sets the listener to be used when the form is completed or passed back to progress to
     * the next page.
     */
    public void setListener(PriorityServicesFormListener listener){
        this.listener = listener;
    }

    /**
     * Method to return the form back to the listener, and tell it which index was updated
     */
    public void sendBackForm(PriorityServicesForm form, int pageIndex) {
        // With no listener the form is not delivered. It is only logged, and the page stays where
        // it is.
        if(listener != null){
            listener.onFormUpdated(form,pageIndex);
        } else {
            Log.e("WPDOutage","Could not send back form");
        }
    }

    /**
     * Method to return a completed form to the listener.
     */
    public void sendBackCompletedForm(PriorityServicesForm form) {
        // With no listener the completed form is dropped after logging.
        if(listener != null){
            listener.onFormCompleted(form);
        } else {
            Log.e("WPDOutage","Unable to send back completed form");
        }
    }

    /**
     * Abstract method to validate the form before progressing to the next page
     * @return true if the form is valid
     */
    public abstract boolean validate();

    /**
     * Method to load the fields in the page based on the state of the given form
     */
    public abstract void loadFields(PriorityServicesForm form);

    /**
     * Callback to be used when moving back a page
     */
    public abstract void onBackPage();

    /**
     * @return the name of the fragment for analytics
     */
    @NonNull
    @Override
    protected String getScreenName() {
        // Every page shares this one analytics name unless a subclass overrides it.
        return "Priority Service Registration";
    }
}
