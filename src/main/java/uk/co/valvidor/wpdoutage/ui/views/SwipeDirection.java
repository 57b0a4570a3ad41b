/*
 * Lists the allowed swipe directions; only all and right permit rightward swipes.
 */
package uk.co.valvidor.wpdoutage.ui.views;

public enum  SwipeDirection {

    all, left, right, none;

    public boolean canGoRight() {
        return this == all || this == right;
    }
}
