/*
 * Forwards the intent to the given activity's startActivity, adding no flags and no checks of its
 * own.
 */
package com.britero.IndirectasFrases;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that the app's screens open.
 */
public class ActivityLauncher {
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
