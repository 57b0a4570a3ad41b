/*
 * Stand-in for Play services base's Api (a named Play services API that a GoogleApiClient is built
 * with, such as LocationServices.API).
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
