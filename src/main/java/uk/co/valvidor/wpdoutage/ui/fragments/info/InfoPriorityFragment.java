/*
 * Shows a first use page, inflated from fragment_info_priority, whose button starts
 * PriorityServicesPagerActivity and then closes the enclosing dialog through BaseFragment's
 * dismissDialog. ButterKnife.bind in onCreateView attaches the click handler, so onJoinClicked can
 * run only once the view exists. getScreenName gives BaseFragment the name of this screen.
 */
package uk.co.valvidor.wpdoutage.ui.fragments.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.ui.activities.PriorityServicesPagerActivity;
import uk.co.valvidor.wpdoutage.ui.fragments.BaseFragment;

/**
 * First use page about the Priority Services Register, with a button that opens the
 * registration form.
 */
public class InfoPriorityFragment extends BaseFragment {

    /**
     * Kept public and without arguments because the platform recreates fragments by calling such a
     * constructor.
     */
    public InfoPriorityFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_priority, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Opens the screen and closes the first use dialog.
     */
    @OnClick(R.id.info_priority_button)
    public void onJoinClicked() {
        startActivity(new Intent(getActivity(), PriorityServicesPagerActivity.class));
        dismissDialog();
    }

    @NonNull
    @Override
    protected String getScreenName() {
        return "Info Priority Services";
    }
}
