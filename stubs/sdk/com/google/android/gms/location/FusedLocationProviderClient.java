/*
 * Stand-in for Play services location's FusedLocationProviderClient (the Task form of the fused
 * location provider): getLastLocation() is a Task already completed with the platform's last
 * known fix, or with null when there is none; see LocationServices.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(LocationServices.lastKnownLocation(context));
    }
}
