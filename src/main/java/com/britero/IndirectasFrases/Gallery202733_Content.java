/*
 * Full-size photo screen for this gallery: points GalleryContent at folder gallery_9.
 */
package com.britero.IndirectasFrases;

public class Gallery202733_Content extends GalleryContent {
    public Gallery202733_Content() {
        super("Gallery202733/gallery_9/", R.array.Gallery202733_photo_files);
    }
}
