/*
 * Immutable pair handed to ImageLoader. When a decode finishes, the loader compares assetPath with
 * the view's current tag, so a view re-tagged for another path is skipped.
 */
package com.britero.IndirectasFrases;

import android.widget.ImageView;

/**
 * An asset image wanted by a view. The view gets it only while its tag still equals the path.
 */
public class ImageLoadRequest {
    final ImageView view;
    final String assetPath;

    public ImageLoadRequest(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }
}
