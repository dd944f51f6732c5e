/*
 * Full-size photo screen for this gallery: points GalleryContent at folder gallery_10.
 */
package com.britero.IndirectasFrases;

public class Gallery214633_Content extends GalleryContent {
    public Gallery214633_Content() {
        super("Gallery214633/gallery_10/", R.array.Gallery214633_photo_files);
    }
}
