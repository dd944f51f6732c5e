/*
 * Full-size photo screen for this gallery: points GalleryContent at folder gallery_3.
 */
package com.britero.IndirectasFrases;

public class Gallery178508_Content extends GalleryContent {
    public Gallery178508_Content() {
        super("Gallery178508/gallery_3/", R.array.Gallery178508_photo_files);
    }
}
