/*
 * Full-size photo screen for this gallery: points GalleryContent at folder gallery_2.
 */
package com.britero.IndirectasFrases;

public class Gallery178507_Content extends GalleryContent {
    public Gallery178507_Content() {
        super("Gallery178507/gallery_2/", R.array.Gallery178507_photo_files);
    }
}
