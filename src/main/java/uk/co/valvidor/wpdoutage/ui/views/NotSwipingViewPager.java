/*
 * A pager with the inherited custom scroll speed that can refuse all swipes, allow all of them, or
 * block one direction. Both touch entry points ask isSwipeAllowed first and hand the event to
 * ViewPager only if it agrees, so a refused event never reaches the pager's own handling. The
 * direction comes from setPagingEnabled or setSwipeDirection and can be narrowed by a listener.
 */
package uk.co.valvidor.wpdoutage.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NotSwipingViewPager extends CustomSpeedViewPager {

    private SwipeDirection swipeDirection = SwipeDirection.none;
    private SwipeDirectionListener listener;

    public NotSwipingViewPager(Context context) {
        super(context);
    }

    public NotSwipingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float initialXValue;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.isSwipeAllowed(event) && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.isSwipeAllowed(event) && super.onInterceptTouchEvent(event);
    }

    private boolean isSwipeAllowed(MotionEvent event) {

        SwipeDirection direction = getSwipeDirection();
        if (direction == SwipeDirection.all) {
            return true;
        } else if (direction == SwipeDirection.none) {
            return false; //disable any swipe
        }

        // For one-way blocking, the down position is remembered and each move is compared against
        // it. Other actions, such as up, pass through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            initialXValue = event.getX();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                // With direction right, a down at x = 100 followed by a move to x = 130 gives
                // diffX = 30, and the move is refused. A move to x = 70 is allowed.
                float diffX = event.getX() - initialXValue;
                if (diffX > 0 && direction == SwipeDirection.right) {
                    //swipe from left to right detected
                    return false;
                } else if (diffX < 0 && direction == SwipeDirection.left) {
                    //swipe from right to left detected
                    return false;
                }
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public SwipeDirection getSwipeDirection() {
        // The listener, when set, decides within what paging enabled allows.
        return listener != null && swipeDirection == SwipeDirection.all ? listener.getSwipeDirection() : swipeDirection;
    }

    /**
     * Overwrites any one-way direction with all or none.
     */
    public void setPagingEnabled(boolean pagingEnabled) {
        this.swipeDirection = pagingEnabled ? SwipeDirection.all : SwipeDirection.none;
    }

    public void setSwipeDirection(SwipeDirection swipeDirection) {
        this.swipeDirection = swipeDirection;
    }

    public void setSwipeDirectionListener(SwipeDirectionListener listener) {
        this.listener = listener;
    }

}
