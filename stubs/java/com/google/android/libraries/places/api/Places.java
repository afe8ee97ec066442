// Stand-in for the Google Places SDK (com.google.android.libraries.places:places), whose served 6.x
// lacks the API that the app calls. Only the members the app calls; it keeps the key it was given.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    /** The real SDK returns a PlacesClient; the app only requires that the SDK was initialized first. */
    public static void createClient(Context context) {
        if (!isInitialized())
            throw new IllegalStateException("Places must be initialized first.");
    }
}
