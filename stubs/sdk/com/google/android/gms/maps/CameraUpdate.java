/*
 * Stand-in for Google Maps' CameraUpdate (Play services maps, which only the device's Play
 * services app runs): a camera move, either to a target and zoom or to fit some bounds; the
 * GoogleMap works out where it ends.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
