/*
 * Stand-in for Play services location's FusedLocationProviderApi (LocationServices.FusedLocationApi,
 * the GoogleApiClient form of the fused location provider): see LocationServices for where the
 * location comes from.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    /** The last known location, or null; the client must have connected. */
    public Location getLastLocation(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return LocationServices.lastKnownLocation(client.getContext());
    }
}
