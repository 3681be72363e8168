// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is not served here):
// only the constant that remote.config.FetchSettings reads.
package com.google.firebase.remoteconfig.internal;

public class ConfigFetchHandler {
    /** Twelve hours, as in Firebase. */
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 43200L;
}
