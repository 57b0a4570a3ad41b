package uk.co.valvidor.wpdoutage.ui.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter for the Priority Services form pages. The list order is the page order.
 */
public class PriorityServicesPageAdapter extends FragmentPagerAdapter {

    private final List<BasePriorityServicesPage> pages;

    public PriorityServicesPageAdapter(FragmentManager fm, List<BasePriorityServicesPage> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
