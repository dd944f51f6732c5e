// Stand-in for the analytics service: each event is written to the log instead of being sent.
package com.britero.IndirectasFrases;

import android.util.Log;

public class Analytics {
    public static void logEvent(String category, String action, String label) {
        Log.i("Analytics", category + " / " + action + " / " + label);
    }
}
