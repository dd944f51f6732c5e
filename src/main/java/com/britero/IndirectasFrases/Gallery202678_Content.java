/*
 * Full-size photo screen for this gallery: points GalleryContent at folder gallery_6.
 */
package com.britero.IndirectasFrases;

public class Gallery202678_Content extends GalleryContent {
    public Gallery202678_Content() {
        super("Gallery202678/gallery_6/", R.array.Gallery202678_photo_files);
    }
}
