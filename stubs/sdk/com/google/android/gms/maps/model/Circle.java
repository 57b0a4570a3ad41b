/*
 * Stand-in for Google Maps' Circle (Play services maps, which only the device's Play services app
 * runs): a circle the GoogleMap keeps until it is removed. The plain map view does not draw it.
 */
package com.google.android.gms.maps.model;

public final class Circle {

    private final CircleOptions options;
    private final Runnable onRemove;
    private boolean removed;

    /** Made by GoogleMap.addCircle; onRemove takes the circle off the map. */
    public Circle(CircleOptions options, Runnable onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            onRemove.run();
        }
    }
}
