/*
 * Each subclass fixes an asset folder and a string-array resource, and onCreate joins them with
 * the intent's index to find a single asset. That asset is decoded synchronously on the main
 * thread and becomes the screen's only view.
 */
package com.britero.IndirectasFrases;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one photo of a gallery full size: the entry "index_position" of the gallery's photo_files.
 */
public abstract class GalleryContent extends AppCompatActivity {
    /**
     * The folder must end in "/", because it is joined to the file name by plain concatenation.
     */
    private final String assetFolder;
    private final int photoFilesResId;

    protected GalleryContent(String assetFolder, int photoFilesResId) {
        this.assetFolder = assetFolder;
        this.photoFilesResId = photoFilesResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView photo = new ImageView(this);
        String[] photoFiles = getResources().getStringArray(photoFilesResId);
        // An index of 1 with folder "Gallery178507/gallery_2/" opens that folder plus the array's
        // second name. A missing extra falls back to 0, and an index past the array's end throws.
        try (InputStream in = getAssets().open(assetFolder + photoFiles[getIntent().getIntExtra("index_position", 0)])) {
            photo.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // If the open fails, the exception is only printed, and the empty ImageView is still
            // set as the content.
            e.printStackTrace();
        }
        setContentView(photo);
    }
}
