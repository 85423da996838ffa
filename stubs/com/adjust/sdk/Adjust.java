package com.adjust.sdk;

import android.util.Log;

/**
 * Stand-in for the Adjust attribution SDK: it sends nothing anywhere; each call is written to the
 * log under the tag "Adjust".
 */
public class Adjust {
    private static final String TAG = "Adjust";

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "event " + event.token);
    }
}
