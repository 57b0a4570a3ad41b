package uk.co.valvidor.wpdoutage.ui.dialogs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import uk.co.valvidor.wpdoutage.ui.fragments.BaseFragment;
import uk.co.valvidor.wpdoutage.ui.fragments.info.InfoLocationFragment;
import uk.co.valvidor.wpdoutage.ui.fragments.info.InfoNameFragment;
import uk.co.valvidor.wpdoutage.ui.fragments.info.InfoPriorityFragment;
import uk.co.valvidor.wpdoutage.ui.fragments.info.InfoReportFragment;
import uk.co.valvidor.wpdoutage.ui.views.SwipeDirectionListener;

/**
 * Pager adapter for the first use journey pages.
 */

public class FirstUserDialogPagerAdapter extends FragmentPagerAdapter {

    /**
     * List order is page order: name, location, report, priority. LOCATION_PAGE_NUMBER and the
     * dialog's page constants depend on it.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    /**
     * Must equal the number of fragments added below. The dialog treats reaching this index as the
     * end of the journey.
     */
    public static final int PAGE_COUNT = 4;
    public static final int LOCATION_PAGE_NUMBER = 1;

    public FirstUserDialogPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(new InfoNameFragment());
        fragments.add(new InfoLocationFragment());
        fragments.add(new InfoReportFragment());
        fragments.add(new InfoPriorityFragment());


    }

    @Override
    public Fragment getItem(int position) {
        // Pages are created once in the constructor; valid positions are 0 to 3, and any other
        // value makes get throw.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Update the dismiss request listeners on all the fragments
     *
     * @param listener listener used to receive the dismiss requests from each fragment
     */
    public void setDismissListener(DismissDialogListener listener) {
        for (BaseFragment fragment : fragments) {
            fragment.setDismissListener(listener);
        }
    }

    /**
     * gets the swipe direction listener. The location fragment must implement the swipe direction
     * listener.
     *
     * @return the location fragment as a SwipeDirectionListener
     */
    public SwipeDirectionListener getSwipeDirectionListener() {
        // Fails fast if a change of page order moves the location page away from index 1.
        if (!(fragments.get(LOCATION_PAGE_NUMBER) instanceof SwipeDirectionListener)) {
            throw new IllegalStateException(
                    "Must have fragmnt at LOCATION_PAGE_NUMBER an instance of SwipeDirectionListener");
        }

        return (SwipeDirectionListener) fragments.get(LOCATION_PAGE_NUMBER);
    }
}
