/*
 * Runs as a test so that it can use Robolectric, but serves as a manual check. It opens a gallery
 * through GalleryTest.start, prints the title and each thumbnail's asset name, size and centre
 * colour, then renders the whole window into a PNG file.
 */
package com.britero.IndirectasFrases;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: opens a gallery from its launcher entry (-Dgallery=GalleryN, else the
 * first), prints its title and thumbnails and saves a PNG of the screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // Without -Dgallery the property is empty, which picks the first launcher entry.
        AppCompatActivity screen = GalleryTest.start(System.getProperty("gallery", ""));
        // The activity's simple class name doubles as the gallery name for resource lookups.
        String gallery = screen.getClass().getSimpleName();
        System.out.println(gallery + ": " + screen.getSupportActionBar().getTitle());
        String[] thumbnails = screen.getResources().getStringArray(
                screen.getResources().getIdentifier(gallery + "_photo_index_files", "array", screen.getPackageName()));
        RecyclerView grid = screen.findViewById(R.id.recycler);
        for (int i = 0; i < grid.getChildCount(); i++) {
            Bitmap thumbnail = ((BitmapDrawable) ((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable()).getBitmap();
            // The centre pixel is masked to its RGB part, dropping alpha, so opaque red prints as
            // #FF0000.
            System.out.printf("thumbnail %d: %s %dx%d #%06X%n", i + 1, thumbnails[i], thumbnail.getWidth(), thumbnail.getHeight(),
                    thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2) & 0xFFFFFF);
        }
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and the view is drawn into it through a
        // Canvas.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // FileOutputStream throws FileNotFoundException if the target folder does not exist.
        File png = new File("target", gallery + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png.getAbsolutePath());
    }
}
