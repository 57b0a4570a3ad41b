/*
 * Makes a ViewPager animate page changes over a fixed time that can be set. On construction, init
 * uses reflection to swap the pager's private mScroller field for a FixedSpeedScroller. That
 * scroller's startScroll overrides discard whatever duration the pager asks for and use their own
 * mDuration instead. setScrollDuration passes a new time to that scroller, so it shapes each later
 * page animation.
 */
package uk.co.valvidor.wpdoutage.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class CustomSpeedViewPager extends ViewPager {

    private FixedSpeedScroller mScroller = null;

    public CustomSpeedViewPager(Context context) {
        super(context);
        init();
    }

    public CustomSpeedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs from both constructors so the swap happens before any page change. The string must
     * match the private field name inside ViewPager. If the lookup or the assignment throws, the
     * exception is dropped and mScroller stays null.
     */
    private void init() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);

            this.mScroller = new FixedSpeedScroller(getContext(), new DecelerateInterpolator());
            scrollerField.set(this, this.mScroller);
        } catch (Exception e) {
        }
    }

    public void setScrollDuration(int duration) {
        // Without the replaced scroller the pager keeps its own durations.
        if (mScroller != null) {
            mScroller.setScrollDuration(duration);
        }
    }

    private class FixedSpeedScroller extends Scroller {

        /**
         * Animation length in milliseconds, since Scroller measures durations that way; it is 400
         * until setScrollDuration changes it.
         */
        private int mDuration = 400;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @SuppressLint("NewApi")
        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            //ignore the requested duration and use the fixed one
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            //initiate a scroll with the fixed duration
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public void setScrollDuration(int time) {
            mDuration = time;
        }
    }
}
