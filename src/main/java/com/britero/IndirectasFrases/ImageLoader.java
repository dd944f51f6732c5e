/*
 * Process-wide singleton that keeps decoded asset bitmaps in an LRU cache sized by bytes. A cache
 * miss queues a decode on one background thread, stores the result and posts delivery back to the
 * main thread. Callers set the view's tag to the path before calling load(); that tag is what
 * delivery checks, and delivery then clears it.
 */
package com.britero.IndirectasFrases;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A memory cache of asset images shared by the app's screens. Images that are not cached yet are
 * decoded off the main thread.
 */
public class ImageLoader {
    /**
     * Created lazily by getInstance and kept for the rest of the process.
     */
    private static ImageLoader instance;

    private final Resources resources;
    private final LruCache<String, BitmapDrawable> cache;
    /**
     * A single worker, so decodes run one at a time in the order they were queued.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context) {
        // Only the application's Resources are kept, so the long-lived singleton does not hold on
        // to the activity that created it.
        resources = context.getApplicationContext().getResources();
        // The limit is one eighth of the maximum heap, in bytes, because sizeOf counts bitmap
        // bytes; a 256 MB heap gives a 32 MB cache.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };
    }

    /**
     * Synchronized so that two threads calling it at once cannot create two loaders; only the
     * first caller's context is used.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * Returns the cached image at once, or null after starting to decode it. A decoded image is
     * set on the request's view only if the view's tag still equals the path, and the tag is then
     * cleared.
     */
    public BitmapDrawable load(final String assetPath, final ImageLoadRequest request) {
        // A hit is returned directly, and nothing is posted to the request's view.
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // Nothing records pending paths, so two misses for the same path each queue their own
        // decode.
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable;
                try (InputStream in = resources.getAssets().open(assetPath)) {
                    drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a failed open, nothing is cached or posted, and the view keeps its tag
                    // and its current image.
                    return;
                }
                // The result is cached before delivery is posted, so a load() arriving in between
                // already gets a hit.
                cache.put(assetPath, drawable);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been re-tagged for another path since the request was
                        // made; in that case it is left alone, although the image stays cached.
                        if (assetPath.equals(request.view.getTag())) {
                            request.view.setImageDrawable(drawable);
                            // Clearing the tag means a second decode for the same path finds no
                            // match and changes nothing.
                            request.view.setTag(null);
                        }
                    }
                });
            }
        });
        return null;
    }
}
