/*
 * Stand-in for Google Maps' OnMapReadyCallback (Play services maps, which only the device's Play
 * services app runs): told the GoogleMap once SupportMapFragment's map view exists.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
