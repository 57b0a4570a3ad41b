/*
 * Supplies the swipe direction currently allowed, as a SwipeDirection value.
 */
package uk.co.valvidor.wpdoutage.ui.views;

public interface SwipeDirectionListener {

    public SwipeDirection getSwipeDirection();
}
