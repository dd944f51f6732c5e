/*
 * Fixed answers that steer the photo screens' wallpaper path. The chooser flag is false and the
 * fallback flag is true, and runFallback starts the system's set-wallpaper activity.
 */
package com.britero.IndirectasFrases;

import android.app.Activity;
import android.content.Intent;

/**
 * How the photo screens set a wallpaper beside their own "set as" chooser.
 */
public class WallpaperHelper {
    /** Releases before the chooser is always used (API 9) set the wallpaper directly. */
    public static boolean useSetAsChooser() {
        // Constant, so callers always take the branch for false.
        return false;
    }

    /** The system's wallpaper picker stands in when no app takes ACTION_ATTACH_DATA. */
    public static boolean hasFallback() {
        return true;
    }

    public static void runFallback(Activity activity) {
        // Starting ACTION_SET_WALLPAPER throws ActivityNotFoundException when no installed
        // activity handles it.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
