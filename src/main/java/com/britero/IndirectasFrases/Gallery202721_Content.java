/*
 * Full-size photo screen for this gallery: points GalleryContent at folder gallery_7.
 */
package com.britero.IndirectasFrases;

public class Gallery202721_Content extends GalleryContent {
    public Gallery202721_Content() {
        super("Gallery202721/gallery_7/", R.array.Gallery202721_photo_files);
    }
}
