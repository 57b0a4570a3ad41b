/*
 * Runs the first-use walkthrough in a dialog. A pager shows four info pages, four indicator images
 * mark the current page, and a Next button, labelled Done on the last page, moves forward.
 * pageNumber is the one record of the current page. setPage saves input from the page being left,
 * moves the pager, and refreshes the button and the indicators. Going past the last page, or
 * pressing Skip, clears the first-install flag and closes the dialog. Views are bound in
 * onCreateView, and onActivityCreated, which runs after it, wires up the adapter, the listeners
 * and the indicator array.
 */
package uk.co.valvidor.wpdoutage.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.ui.fragments.info.InfoLocationFragment;
import uk.co.valvidor.wpdoutage.ui.fragments.info.InfoNameFragment;
import uk.co.valvidor.wpdoutage.ui.views.NotSwipingViewPager;
import uk.co.valvidor.wpdoutage.ui.views.OnPageSelectedListener;

/**
 * Dialog fragment shown to the user on their first use of the app. Uses a view pager to swipe
 * through the info fragments
 */

public class FirstUserJourneyDialog extends DialogFragment implements DismissDialogListener {

    /**
     * These indexes match the order in which the pager adapter adds its fragments.
     * PAGE_PRIORITY_SERVICES is the last one, so Next there reads Done.
     */
    private static final int PAGE_ENTER_NAME = 0;
    private static final int PAGE_ENTER_LOCATION = 1;
    private static final int PAGE_REPORT_OUTAGE = 2;
    private static final int PAGE_PRIORITY_SERVICES = 3;

    @interface PageNumber {
    }

    @BindView(R.id.viewpager_first_dialog)
    NotSwipingViewPager viewPager;

    @BindView(R.id.first_page_indicator_0)
    ImageView indicator0;
    @BindView(R.id.first_page_indicator_1)
    ImageView indicator1;
    @BindView(R.id.first_page_indicator_2)
    ImageView indicator2;
    @BindView(R.id.first_page_indicator_3)
    ImageView indicator3;
    @BindView(R.id.button_first_user_next)
    Button nextButton;


    private @PageNumber int pageNumber = PAGE_ENTER_NAME;
    private ImageView[] pageIndicators;
    private FirstUserDialogPagerAdapter adapter;

    public static FirstUserJourneyDialog newInstance() {
        Bundle args = new Bundle();
        FirstUserJourneyDialog fragment = new FirstUserJourneyDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_first_user_journey, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The child fragment manager ties the page fragments to this dialog rather than to the
        // activity.
        adapter = new FirstUserDialogPagerAdapter(getChildFragmentManager());
        // Lets each page close the dialog through dismissRequested.
        adapter.setDismissListener(this);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                // Next has already moved pageNumber; only a swipe still needs setPage.
                if (position != pageNumber) {
                    setPage(position);
                }
                // The location page flashes its scroll bar each time it becomes selected, whether
                // by a swipe or by Next.
                if (adapter.getItem(position) instanceof InfoLocationFragment) {
                    ((InfoLocationFragment) adapter.getItem(position)).flashScrollBar();
                }
            }
        });
        // The pager reports swipe directions to the location page. The adapter throws if that page
        // does not implement SwipeDirectionListener.
        viewPager.setSwipeDirectionListener(adapter.getSwipeDirectionListener());

        // An index in this array equals a page number; setPage relies on that to fill exactly one
        // indicator.
        pageIndicators = new ImageView[]{indicator0, indicator1, indicator2, indicator3};

        ((OutagesApplication) getActivity().getApplication()).sendTrackingScreen(getScreenName());

        // want to be able to swipe through the first user pages
        viewPager.setPagingEnabled(true);
    }

    @OnClick(R.id.button_first_user_next)
    public void next() {
        // Example: on page 3 this asks for page 4, which equals PAGE_COUNT and ends the journey.
        setPage(pageNumber + 1);
    }

    @OnClick(R.id.button_first_user_skip)
    public void skip() {
        // Marks first install as finished, just as going past the last page does, before closing.
        AppPreferences.setFirstInstall(false);
        dismiss();
    }

    private void setPage(@PageNumber int page) {

        // The page being left is read before pageNumber changes, so its input is saved rather than
        // the new page's.
        int currentPageNumber = pageNumber;
        // adapter stays null until onActivityCreated has run.
        if (adapter != null && adapter.getItem(currentPageNumber) != null) {

            Fragment currentPage = adapter.getItem(currentPageNumber);

            if (currentPage instanceof InfoNameFragment) {
                ((InfoNameFragment) currentPage).saveInfo();
            } else if (currentPage instanceof InfoLocationFragment) {
                ((InfoLocationFragment) currentPage).saveInfo(false);
            }
        }
        pageNumber = page;
        viewPager.setCurrentItem(pageNumber);
        // Only Next can reach this value, since swipes select only pager positions 0 to 3.
        if (pageNumber == FirstUserDialogPagerAdapter.PAGE_COUNT) {
            // past the last page
            AppPreferences.setFirstInstall(false);
            dismiss();
        } else if (pageNumber == PAGE_PRIORITY_SERVICES) {
            nextButton.setText(R.string.done);
        } else {
            nextButton.setText(R.string.next);
        }
        // When pageNumber equals PAGE_COUNT no index matches, so every indicator is set to empty.
        for (int i = 0; i < pageIndicators.length; i++) {
            if (i == pageNumber) {
                pageIndicators[i].setImageDrawable(
                        ContextCompat.getDrawable(getActivity(), R.drawable.icon_circle_filled));
            } else {
                pageIndicators[i].setImageDrawable(
                        ContextCompat.getDrawable(getActivity(), R.drawable.icon_circle_empty));
            }
        }

    }

    /**
     * Dismiss dialog
     */
    @Override
    public void dismissRequested() {
        // Called by any page given this listener in onActivityCreated. It closes the dialog
        // without changing the first-install flag.
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((OutagesApplication) getActivity().getApplication()).sendTrackingScreen(getScreenName());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commit throws IllegalStateException once the activity has saved its state. That
        // exception is logged here, and the dialog is then not shown.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            // trying to start the transaction when the activity is in the process of being destroyed or after save instance state
            Log.d("WPDOutage", "Exception: ", e);
        }
    }

    @NonNull
    protected String getScreenName() {
        // Name sent with each tracking call; a subclass may override it.
        return "Info";
    }
}
