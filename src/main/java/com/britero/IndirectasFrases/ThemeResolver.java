/*
 * Reads the theme from the package manager's entry for the given activity.
 * ActivityInfo.getThemeResource already returns the application's theme when the activity declares
 * none.
 */
package com.britero.IndirectasFrases;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Finds the theme resource that applies to a screen: its own, or else the application's.
 */
public class ThemeResolver {
    public static int resolve(Context context) {
        try {
            // The context must be an Activity; the cast throws ClassCastException otherwise, and
            // that exception is not caught.
            return context.getPackageManager().getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only when the package manager has no entry for this component.
            return context.getApplicationInfo().theme;
        }
    }
}
