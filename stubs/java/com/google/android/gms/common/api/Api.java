/*
 * Stand-in for Google Play services (a sign-in service, not on any registry reachable here). Only the
 * members the project calls.
 */
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
