/*
 * Full-size photo screen for this gallery: points GalleryContent at folder gallery_1.
 */
package com.britero.IndirectasFrases;

public class Gallery179408_Content extends GalleryContent {
    public Gallery179408_Content() {
        super("Gallery179408/gallery_1/", R.array.Gallery179408_photo_files);
    }
}
