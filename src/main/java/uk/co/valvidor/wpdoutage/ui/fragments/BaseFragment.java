package uk.co.valvidor.wpdoutage.ui.fragments;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.ui.dialogs.DismissDialogListener;

/**
 * A base fragment class that all of the fragments in the Activity should extend, providing shared functionality
 * such as Dismissing a Dialog
 */
public abstract class BaseFragment extends Fragment {

    /**
     * May stay null. dismissDialog then does nothing.
     */
    private DismissDialogListener listener;

    /**
     * Set a listener that controls how the fragment will be dismissed
     */
    public void setDismissListener(DismissDialogListener listener){
        this.listener = listener;
    }

    /**
     * Dismiss this fragment and thus the dialog it represents
     */
    public void dismissDialog(){
        if(listener != null){
            listener.dismissRequested();
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the screen is reported again each time the fragment returns.
        // The host application must be an OutagesApplication, or the cast throws.
        super.onResume();
        ((OutagesApplication) getActivity().getApplication()).sendTrackingScreen(getScreenName());
    }

    /**
     * A convenience method for getting a colour for a given res id
     */
    public int getColor(@ColorRes int resId){
        // Needs an attached activity. Call it only between attach and detach.
        return ContextCompat.getColor(getActivity(),resId);
    }

    /**
     * @return the name of the screen for app analytics
     */
    @NonNull
    protected abstract String getScreenName();
}
