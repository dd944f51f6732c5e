/*
 * Holds fixed build switches; the only one returns the constant false.
 */
package com.britero.IndirectasFrases;

/**
 * Features switched on or off in this build.
 */
public class BuildFeatures {
    /** The photo screens' set-as-wallpaper action is on in this build. */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
