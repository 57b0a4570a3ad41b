/*
 * Runs a fixed seven-page Priority Services registration wizard in a ViewPager and submits the
 * finished form over the network. Each page reports back through onFormUpdated, which moves to the
 * next page, hands it the shared form and saves a draft in AppPreferences; onBackPressed walks
 * back one page. onFormCompleted sends the form through SubmitPriorityServicesManager, whose
 * onSuccess or onFailure callback clears the submitting flag. The draft is reloaded on create and
 * erased on destroy only after a successful submission.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.common.NetworkUtils;
import uk.co.valvidor.wpdoutage.model.PriorityServicesForm;
import uk.co.valvidor.wpdoutage.remote.rest.body.PriorityServicesRegistrationParams;
import uk.co.valvidor.wpdoutage.remote.rest.manager.BaseManager;
import uk.co.valvidor.wpdoutage.remote.rest.manager.SubmitPriorityServicesManager;
import uk.co.valvidor.wpdoutage.remote.rest.response.DefaultResponse;
import uk.co.valvidor.wpdoutage.ui.fragments.BasePriorityServicesPage;
import uk.co.valvidor.wpdoutage.ui.fragments.PriorityServicesConditionPage;
import uk.co.valvidor.wpdoutage.ui.fragments.PriorityServicesDetailsPage;
import uk.co.valvidor.wpdoutage.ui.fragments.PriorityServicesEquipmentPage;
import uk.co.valvidor.wpdoutage.ui.fragments.PriorityServicesFormListener;
import uk.co.valvidor.wpdoutage.ui.fragments.PriorityServicesIntroPage;
import uk.co.valvidor.wpdoutage.ui.fragments.PriorityServicesPageAdapter;
import uk.co.valvidor.wpdoutage.ui.fragments.PriorityServicesStairliftPage;
import uk.co.valvidor.wpdoutage.ui.fragments.PriorityServicesSubmitPage;
import uk.co.valvidor.wpdoutage.ui.fragments.PriorityServicesSubmittedPage;

/**
 * Pager activity for displaying the ViewPager and registering the user with Priority Services.
 */

public class PriorityServicesPagerActivity extends BaseActivity implements PriorityServicesFormListener, BaseManager.RequestListener<DefaultResponse> {

    @BindView(R.id.viewpager_priority_services)
    ViewPager viewPager;

    @BindView(R.id.progressbar_priority_services)
    ProgressBar progressBar;

    @BindView(R.id.snackbar_spacer)
    View snackbarSpacer;

    private PriorityServicesIntroPage introPage;
    private PriorityServicesDetailsPage detailsPage;
    private PriorityServicesEquipmentPage equipmentPage;
    private PriorityServicesStairliftPage stairliftPage;
    private PriorityServicesConditionPage conditionPage;
    private PriorityServicesSubmitPage submitPage;
    private PriorityServicesSubmittedPage submittedPage;

    /**
     * Page order here is the order the wizard steps through; index 0 is the intro and the last
     * index is the submitted page that onSuccess jumps to.
     */
    private List<BasePriorityServicesPage> pages;
    private PriorityServicesForm form;
    /**
     * Set while a submission request is in flight so repeated completions send nothing.
     */
    private boolean submitting = false;
    /**
     * Index of the page shown; kept in step with the pager by hand because swiping is disabled.
     */
    private int pageNumber = 0;
    /**
     * Set only by onSuccess; tells onDestroy to erase the saved draft.
     */
    private boolean submitted = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_priority_services_pager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        introPage = new PriorityServicesIntroPage();
        detailsPage = new PriorityServicesDetailsPage();
        equipmentPage = new PriorityServicesEquipmentPage();
        stairliftPage = new PriorityServicesStairliftPage();
        conditionPage = new PriorityServicesConditionPage();
        submitPage = new PriorityServicesSubmitPage();
        submittedPage = new PriorityServicesSubmittedPage();
        pages = new ArrayList<>();
        pages.add(introPage);
        pages.add(detailsPage);
        pages.add(equipmentPage);
        pages.add(stairliftPage);
        pages.add(conditionPage);
        pages.add(submitPage);
        pages.add(submittedPage);
        for (BasePriorityServicesPage page : pages) {
            page.setListener(this);
        }
        viewPager.setAdapter(new PriorityServicesPageAdapter(getSupportFragmentManager(), pages));
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming every touch stops swiping, so pages change only through the
                // setCurrentItem calls in this class.
                return true;
            }
        });
        // A stored draft from an earlier visit is resumed; only the intro page gets the form now,
        // and each later page receives it when navigated to.
        form = AppPreferences.getPriorityServiceFormRecord();
        if (form == null) {
            form = new PriorityServicesForm();
        }
        pages.get(0).setForm(form);
        testConnection();
    }

    @Override
    public void onFormUpdated(PriorityServicesForm form, int currentPosition) {
        // Precondition: currentPosition must be below the last index, since the next page is
        // fetched by index; for example the details page at 1 moves to the equipment page at 2.
        pageNumber = currentPosition + 1;
        this.form = form;
        pages.get(pageNumber).setForm(form);
        viewPager.setCurrentItem(pageNumber);
        pages.get(pageNumber).setForm(form);
        // Saving after every step lets an unfinished form survive leaving the screen.
        AppPreferences.setPriorityServiceFormRecord(form);
    }

    @Override
    public void onFormCompleted(PriorityServicesForm form) {
        // The form is saved before submitting, so it is kept if the request fails or the device is
        // offline.
        AppPreferences.setPriorityServiceFormRecord(form);
        if (NetworkUtils.hasNetworkConnection() && !submitting) {
            PriorityServicesRegistrationParams params = new PriorityServicesRegistrationParams(form);
            SubmitPriorityServicesManager manager = new SubmitPriorityServicesManager(params);
            manager.execute(this);
            progressBar.setVisibility(View.VISIBLE);
            submitting = true;
        } else if (!submitting) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.priority_no_connection_title)
                    .setMessage(R.string.priority_no_connection_message)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        if (pageNumber == 0) {
            super.onBackPressed();
        } else {
            // From page 3, for example, this tells page 3 it is being left, shows page 2 and hands
            // it the current form.
            if (pages != null && pageNumber < pages.size()) {
                pages.get(pageNumber).onBackPage();
                pageNumber--;
                viewPager.setCurrentItem(pageNumber);
                pages.get(pageNumber).setForm(form);
            }
        }
    }

    private void testConnection() {
        if (!NetworkUtils.hasNetworkConnection()) {
            // The indefinite snackbar stays until its retry action, which reruns this check and
            // shows another snackbar if still offline.
            Snackbar.make(viewPager, R.string.priority_no_connection_snackbar, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            testConnection();
                        }
                    })
                    .setActionTextColor(ContextCompat.getColor(this, R.color.accent))
                    .show();
            // The spacer's visibility follows the latest check: shown when offline, gone when
            // connected.
            snackbarSpacer.setVisibility(View.VISIBLE);
        } else {
            snackbarSpacer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(DefaultResponse response) {
        submitting = false;
        progressBar.setVisibility(View.INVISIBLE);
        // Jumps straight to the submitted page, the last of the seven.
        pageNumber = pages.size() - 1;
        viewPager.setCurrentItem(pageNumber);
        submitted = true;
    }

    @Override
    public void onFailure() {
        // Clearing the flag lets the user complete the form again to retry; the saved draft is
        // untouched.
        submitting = false;
        progressBar.setVisibility(View.INVISIBLE);
        new AlertDialog.Builder(this)
                .setTitle(R.string.priority_registration_failure_title)
                .setMessage(R.string.priority_registration_failure_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @NonNull
    @Override
    protected String getScreenName() {
        return "Priority Services";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (submitted) {
            AppPreferences.setPriorityServiceFormRecord(null);
        }
    }
}
