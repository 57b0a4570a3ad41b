/*
 * Shows a first use page, inflated from fragment_info_report, whose button starts
 * ReportOutageActivity and then closes the enclosing dialog through BaseFragment's dismissDialog.
 * ButterKnife.bind in onCreateView attaches the click handler, so onReportClicked can run only
 * after the view is created. getScreenName gives BaseFragment this screen's name.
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
import uk.co.valvidor.wpdoutage.ui.activities.ReportOutageActivity;
import uk.co.valvidor.wpdoutage.ui.fragments.BaseFragment;

/**
 * First use page about reporting a power cut, with a button that starts a report.
 */
public class InfoReportFragment extends BaseFragment {

    /**
     * Kept public and without arguments because the platform recreates fragments by calling such a
     * constructor.
     */
    public InfoReportFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_report, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Opens the screen and closes the first use dialog.
     */
    @OnClick(R.id.info_report_button)
    public void onReportClicked() {
        startActivity(new Intent(getActivity(), ReportOutageActivity.class));
        dismissDialog();
    }

    @NonNull
    @Override
    protected String getScreenName() {
        return "Info Report";
    }
}
