/*
 * Full-size photo screen for this gallery: points GalleryContent at folder gallery_5.
 */
package com.britero.IndirectasFrases;

public class Gallery178511_Content extends GalleryContent {
    public Gallery178511_Content() {
        super("Gallery178511/gallery_5/", R.array.Gallery178511_photo_files);
    }
}
