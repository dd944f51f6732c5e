/*
 * Full-size photo screen for this gallery: points GalleryContent at folder gallery_0.
 */
package com.britero.IndirectasFrases;

public class Gallery178505_Content extends GalleryContent {
    public Gallery178505_Content() {
        super("Gallery178505/gallery_0/", R.array.Gallery178505_photo_files);
    }
}
