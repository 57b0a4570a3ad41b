/*
 * Subclasses implement only onPageSelected, because the ViewPager scroll-state and scroll-progress
 * callbacks here do nothing.
 */
package uk.co.valvidor.wpdoutage.ui.views;

import androidx.viewpager.widget.ViewPager;

public abstract class OnPageSelectedListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
