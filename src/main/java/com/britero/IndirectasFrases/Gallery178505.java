/*
 * Shows a grid of photos taken from the app's assets and lets the user open one, share it, or set
 * it as wallpaper. onCreate sizes square thumbnails from the screen width and fills a RecyclerView
 * through PhotoAdapter. A tap reaches onItemClick, which starts the content activity with the
 * photo's position; a long press builds a context menu whose group id picks the action and whose
 * item id carries the position. A wallpaper request may wait on the storage permission, keeping
 * its position in pendingPosition. The photo is then copied to the public Pictures folder,
 * registered with MediaStore and offered through a "set as" chooser, with WallpaperManager as a
 * fallback; wallpaperPending links that path to WallpaperReceiver, which is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.britero.IndirectasFrases;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements ItemClickListener so each PhotoViewHolder can send taps back to onItemClick with its
 * adapter position.
 */
public class Gallery178505 extends AndromoActivity implements ItemClickListener {

    /*
     * Set while a wallpaper is being applied; cleared by the android.intent.action.WALLPAPER_CHANGED broadcast receiver.
     */
    private boolean wallpaperPending = false;

    /*
     * Position of the photo waiting for the result of the storage permission request.
     */
    private int pendingPosition;
    private int selectedIndex = -1;

    // Broadcast receiver used to listen for wallpaper change confirmations
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Edge length in pixels of every square thumbnail; stays 0 until onCreate finds the recycler
     * view and computes it.
     */
    private int thumbnailSize = 0;

    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    @Override
    protected boolean isParentReachable() {
        // Asks the shared static parentHelper whether the parent keyed "material" can be reached
        // from this activity.
        return parentHelper.isReachable(this, "material");
    }

    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter ;
    protected RecyclerView recyclerView;

    /**
     * Set in onCreate from the screen width, and used as the span count of the grid layout
     * manager.
     */
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value gives a plain vertical list.
     */
    private int layoutMode = 1;

    /**
     * Static, so it holds no reference to the activity; it reads the file-name array once in its
     * constructor, so the item count is fixed for the adapter's lifetime.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageLoader bitmapCache = null;
        private final LayoutInflater inflater;

        String[] photoFiles;
        /**
         * Adapter positions taken from this array are later used as indexes into
         * R.array.Gallery178505_photo_files by getPhotoPath, so the two arrays are read in step.
         */
        int photoFilesResId = R.array.Gallery178505_photo_index_files;
        private int thumbnailSize;
        Resources resources;

        private ItemClickListener clickListener;


        public PhotoAdapter(final Context context, final int thumbnailSize,ItemClickListener clickListener) {

            inflater = LayoutInflater.from(context);
            bitmapCache = ImageLoader.getInstance(context);

            resources = context.getResources();

            photoFiles = resources.getStringArray(photoFilesResId);

            this.thumbnailSize = thumbnailSize;

            this.clickListener = clickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

            final View photoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(photoView, thumbnailSize,clickListener);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder == null) {
                return;
            }

            if ((viewHolder.thumbnail != null)) {
                // The asset path goes into the view's tag before loading. When the cache already
                // holds the bitmap it is shown at once and the tag is cleared; otherwise the tag
                // stays set and the request keeps both the view and the path.
                final String filePath = "Gallery178505/gallery_0/" + photoFiles[position];
                ImageLoadRequest request = new ImageLoadRequest(viewHolder.thumbnail, filePath);
                viewHolder.thumbnail.setTag(filePath);
                BitmapDrawable bitmap = bitmapCache.load(filePath, request);
                if (bitmap != null) {
                    viewHolder.thumbnail.setImageDrawable(bitmap);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public int getItemCount() {

            // An empty resource array gives an empty grid.
            return photoFiles.length;
        }

        /**
         * Reads the activity's static wallpaperAllowed and shareAllowed flags, which is possible
         * only because those flags are static.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener,
                View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(final View photoView, int thumbnailSize,ItemClickListener clickListener) {
                super(photoView);
                this.clickListener = clickListener;
                photoView.setOnClickListener(this);
                // The context menu listener is attached only when at least one action is allowed,
                // so a long press never builds a menu that has a title but no items.
                if (wallpaperAllowed || shareAllowed)
                    photoView.setOnCreateContextMenuListener(this);

                thumbnail = (ImageView) photoView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the image into a square of the size computed in onCreate, whatever
                    // size the layout file declares.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has
                    // no current adapter position, and that value is passed on as it is.
                    final int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, and onContextItemSelected hands an id of
                // -1 back to the base class.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group 1 means wallpaper and group 3 means share; onContextItemSelected switches
                // on these group ids.
                if (wallpaperAllowed)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareAllowed)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2 belongs to the wallpaper storage request made from onContextItemSelected;
        // any other code goes to the base class.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array, as on a cancelled request, counts as a denial, and a denial does
        // nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(pendingPosition);
        }
    }

    /**
     * Set to 2 before the rationale dialog is shown, because the dialog's listener reads it when
     * it sends the permission request.
     */
    int permissionRequestCode;

    /*
     * General standard class methods
     */

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * -1 means not resolved yet, so the theme is looked up only once for each instance.
     */
    int themeResId = -1;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Register wallpaper change broadcast receiver
        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // Get the theme resource id
        if (themeResId == -1) {
            themeResId = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery178505_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Example with a 1000x1800 display: the estimate is min(333, 600) = 333, 1000/333 = 3
            // columns, 3 < 3.003 so it rises to 4, and the final size is 1000/4 = 250. Rounding
            // the column count up keeps the final size at or below the first estimate while the
            // row spans the width.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / (double) thumbnailSize) {
                columnCount++;
            }
            thumbnailSize = display.getWidth()/columnCount;
            // Every item has the same fixed size, so RecyclerView can skip measuring the list
            // again when items change.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this,columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity passes itself as the click listener, so taps come back to onItemClick.
            adapter = new PhotoAdapter(this,thumbnailSize, this);
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this,4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Loads an ad into contentAdLayout; onDelayedAdLoad repeats this when the base class asks
        // for a delayed load.
        AdLoader.loadAd(this, adLayout);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static AndromoActivity.ActivityParentChecker parentHelper = new AndromoActivity.ActivityParentChecker();

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() { return "Photo Index"; }

    @Override
    protected String getActivityTitleForAnalytics() { return getString(R.string.Gallery178505_activity_title); }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Loads the ad again into the same layout that onCreate used.
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Un-register broadcast receiver
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public final void onItemClick(final int photoIndex) {
        // The target class is loaded by name; if it cannot be found, the exception is swallowed
        // and the tap does nothing.
        try {
            // The content activity is looked up by name
            final Class contentClass = Class.forName("com.britero.IndirectasFrases.Gallery178505_Content");

            // Create intent
            final Intent containerIntent = new Intent(this, contentClass);

            // Clear top of the activity stack and start new activity
            containerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The adapter position of the tapped photo is passed as "index_position".
            containerIntent.putExtra("index_position", photoIndex);

            // Start the container for content
            ActivityLauncher.launch(this, containerIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    //region Context menu

    private static boolean wallpaperAllowed = !BuildFeatures.isWallpaperDisabled();
    /**
     * Read by PhotoViewHolder when the menu is built and again here and in createShareIntent when
     * a choice is made.
     */
    private static boolean shareAllowed = true;

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The item id holds the adapter position, set in PhotoViewHolder.onCreateContextMenu.
        int position = item.getItemId();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperAllowed) {
                    this.permissionRequestCode = 2;
                    // Remember the position in case the storage permission has to be requested first.
                    pendingPosition = position;
                    if (ContextCompat.checkSelfPermission(Gallery178505.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The rationale dialog comes up when the user has already declined once.
                        // Only its OK button sends the request, which uses permissionRequestCode
                        // (2) so the result comes back to onRequestPermissionsResult; Cancel goes
                        // to the same listener and does nothing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery178505.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            final String actionRationale = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener requestListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery178505.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery178505.this.permissionRequestCode);
                                    }
                                }
                            };
                            new AlertDialog.Builder(Gallery178505.this).setMessage(actionRationale).setPositiveButton(android.R.string.ok, requestListener).setNegativeButton(android.R.string.cancel, requestListener).create().show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(Gallery178505.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        // We already have the permission, proceed with the action.
                        setAsWallpaper(pendingPosition);
                    }
                }
                break;
            // Group 2 is consumed and nothing is done.
            case 2:
                break;
            case 3:
                if (shareAllowed) {
                    final Intent shareIntent = shareAllowed ? createShareIntent(position) : null;
                    // A null intent, when the photo's file name is empty, is skipped so nothing is
                    // started.
                    if (shareIntent != null)
                        startActivity(shareIntent);
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Builds an ACTION_SEND for "image/jpeg" with a content URI made from the provider authority
     * followed by the asset-relative path. For example, a name "a.jpg" gives
     * ".../FileAssetProvider/Gallery178505/gallery_0/a.jpg". The intent is wrapped in a chooser
     * titled share_using.
     */
    private Intent createShareIntent(int photoIndex) {
        if (!shareAllowed)
            return null;

        final String PHOTO_MIME_TYPE = "image/jpeg";
        String photoPath;
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);

        sendIntent.setType(PHOTO_MIME_TYPE);
        photoPath = getPhotoPath(photoIndex);
        if (photoPath != "") {
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.britero.IndirectasFrases.provider.FileAssetProvider/" + photoPath));
            return Intent.createChooser(sendIntent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the file's absolute path and builds its
     * URI by appending the _ID. With no match it inserts a row holding only DATA, but only if the
     * file exists; otherwise it returns null. The cursor is closed on both branches.
     */
    private static Uri findOrInsertMediaUri(final Context context, final File file) {

        final String filePath = file.getAbsolutePath();
        final Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                MediaStore.Images.Media._ID
        }, MediaStore.Images.Media.DATA + "=? ", new String[] {
                filePath
        }, null);

        if (c != null && c.moveToFirst()) {
            final int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            c.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (c != null)
            c.close();
        if (file.exists()) {

            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return null;
    }

    private static String uniqueFilePath(final String path, final String fileName, final String extension) {
        String name;
        File file;
        int n;

        // Build the initial file name
        name = fileName + extension;

        // Check if the file exists in the gallery folder
        file = new File(path, name);
        n = 0;
        while (file.exists()) {

            // Increment counter
            n++;

            // Build other possible file name (wallpaper, wallpaper1, wallpaper2, etc.)
            name = fileName + n + extension;

            // Check if file with this name exists
            file = new File(path, name);
        }

        // Build and return the file URI string
        return ("file://" + path + File.separator + name);
    }

    /**
     * Buffer size in bytes for each read and write in copyStream.
     */
    private static final int BUFFER_SIZE = 8192;
    /**
     * Copies the asset into the output file in chunks of BUFFER_SIZE; FileOutputStream replaces
     * any existing file content. IOExceptions are logged and rethrown so the caller can delete a
     * partial copy, and both streams are closed in finally.
     */
    private static void copyStream(final AssetFileDescriptor asset, final File output) throws IOException {

        InputStream input = null;
        OutputStream out = null;

        try {
            final byte[] buf = new byte[BUFFER_SIZE];

            input = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(output));

            int read = 0;
            while ((read = input.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {

            // Close closeable items on the way out.
            try {
                if (input != null)
                    input.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Reads R.array.Gallery178505_photo_files rather than the adapter's index array. An empty name
     * gives an empty path, which callers check before using it. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int photoIndex) {
        // Get photo file reference
        String[] photoFiles =  getResources().getStringArray(R.array.Gallery178505_photo_files);
        String photoFileName = photoFiles[photoIndex];
        String photoFilePath = "";
        if (!photoFileName.equals(photoFilePath)) {
            photoFilePath = "Gallery178505/" + "gallery_0/" + photoFileName;
        }

        return photoFilePath;
    }

    /*
     * Sets photo from asset as a wallpaper directly below API level 9, otherwise offers the "set as" chooser.
     */
    @SuppressWarnings("deprecation")
    private void setAsWallpaper(int photoIndex) {

        // Returns early when wallpapers are turned off in the build features.
        if (!wallpaperAllowed)
            return;

        // The chooser is used on every API level from 9 up. The direct WallpaperManager path runs
        // only below 9, and only when WallpaperHelper.useSetAsChooser() is false.
        if (Build.VERSION.SDK_INT >= 9 || WallpaperHelper.useSetAsChooser())
            showSetAsChooser(photoIndex);
        else {

            // Load image directly into wallpaper manager
            final String filePath = getPhotoPath(photoIndex);
            if (filePath != "") {
                try {
                    // Get the input stream and set it as wallpaper
                    wallpaperPending = true;
                    // wallpaperPending is set before setStream so that the WALLPAPER_CHANGED
                    // broadcast it causes shows the success toast. On an IOException it is
                    // cleared, so a later change made elsewhere shows no toast.
                    final InputStream inputStream = getResources().getAssets().open(filePath);
                    final WallpaperManager wMgr = WallpaperManager.getInstance(Gallery178505.this);
                    try {
                        wMgr.setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }

                    // Send analytics event
                    getActivityTitleForAnalytics();
                    Analytics.logEvent("Photo", "Set as wallpaper", filePath);

                } catch (IOException e) {
                    // Failure callback
                    wallpaperPending = false;
                    Toast.makeText(Gallery178505.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void showSetAsChooser(final int photoIndex) {
        // Checked again here as well as in setAsWallpaper before doing any work.
        if (!wallpaperAllowed)
            return;
        String filePath = getPhotoPath(photoIndex);
        if (filePath != "") {
            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            // Each request writes a new copy, since uniqueFilePath picks the next free name
            // (wallpaper, wallpaper1, ...).
            final Uri uri = copyPhotoToGallery(photoIndex, wallpaperAllowed);
            final Uri mediaUri = findOrInsertMediaUri(this, new File(uri.getPath()));
            if (mediaUri != null) {
                intent.setDataAndType(mediaUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Send analytics event
                getActivityTitleForAnalytics();
                Analytics.logEvent("Photo", "Set picture as", filePath);

                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException e) {
                    // Try WallpaperManager if the set_as activity not found
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.runFallback(this);
                        return;
                    }
                    try {
                        if (filePath != "") {

                            try {
                                // Get the input stream and set it as wallpaper
                                wallpaperPending = true;
                                // Same flag handling as in setAsWallpaper: set before setStream so
                                // the receiver confirms the change, and cleared on failure.
                                final InputStream inputStream = getResources().getAssets().open(filePath);
                                final WallpaperManager wMgr = WallpaperManager.getInstance(Gallery178505.this);
                                try {
                                    wMgr.setStream(inputStream);
                                } finally {
                                    inputStream.close();
                                }

                                // Send analytics event
                                getActivityTitleForAnalytics();
                                Analytics.logEvent("Photo", "Set as wallpaper", filePath);

                            } catch (IOException ex) {
                                // Failure callback
                                wallpaperPending = false;
                                Toast.makeText(Gallery178505.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException ex) {
                        return;
                    }
                }
            }
        }
    }

    // Copies the photo into the public pictures folder and returns the URI of the copy.
    private Uri copyPhotoToGallery(final int photoIndex, final boolean wallpaper) {
        // With wallpaper true the copy is named "wallpaper" and keeps the asset's extension. For
        // example, "Gallery178505/gallery_0/p3.jpg" has last segment "p3.jpg" and extension
        // ".jpg", giving wallpaper.jpg or the next free number. With wallpaper false the asset's
        // own file name is kept.
        String photoFile = getPhotoPath(photoIndex);
        if (photoFile == "")
            return null;
        final Uri assetUri = Uri.parse(photoFile);
        if (assetUri == null)
            return null;
        final String initialName = assetUri.getLastPathSegment();
        String baseName = initialName;
        String extension = initialName.substring(initialName.lastIndexOf("."));

        if (wallpaper) {

            // Get the base name for wallpaper, and file extension
            if (initialName == null || "".equals(initialName)) {
                // Couldn't get the original file name - relaying on default
                baseName = "wallpaper";
                extension = ".jpg";
            } else {
                extension = initialName.substring(initialName.lastIndexOf("."));
                baseName = "wallpaper";
            }
        } else {

            // Keep the original name for the image, unless it couldn't be obtained
            if (initialName == null || "".equals(initialName)) {
                // Couldn't get the original file name - relaying on default
                baseName = "image";
                extension = ".jpg";
            }
        }

        // Create the app's folder inside of "Pictures"
        final File galleryFolder;
        // The public Pictures directory API exists from API level 8; below that the same folder is
        // built under the external storage root.
        if (Build.VERSION.SDK_INT >= 8) {
            galleryFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Indirectas Frases");
        } else
            galleryFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Indirectas Frases");

        // Creates any missing parent folders so the FileOutputStream in copyStream can open the
        // target file.
        if (!galleryFolder.exists())
            galleryFolder.mkdirs();

        // Check if file with this name exists in the folder
        String resolvedFile = galleryFolder.getAbsolutePath();
        if (resolvedFile != null) {
            resolvedFile = uniqueFilePath(resolvedFile, baseName, extension);
        }

        // Create URI object
        Uri resolvedUri = null;
        if (resolvedFile != null) {
            resolvedUri = Uri.parse(resolvedFile);
        }

        // Save image as file
        File outputFile = null;
        if (resolvedUri != null) {
            outputFile = new File(resolvedUri.getPath());
        }
        if (outputFile != null) {
            try {
                final AssetFileDescriptor asset = getResources().getAssets().openFd(photoFile);
                copyStream(asset, outputFile);

                // Request a media scanner scan
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resolvedUri));

            } catch (IOException e) {
                // The partial file is deleted so it is not indexed or offered, and the user is
                // told that setting the wallpaper failed.
                e.printStackTrace();
                // No partial copy is left to be indexed and offered, and the user is told.
                outputFile.delete();
                Toast.makeText(Gallery178505.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        return resolvedUri;
    }

    // Shows a confirmation when a pending wallpaper change has been applied.
    final class WallpaperReceiver extends BroadcastReceiver {

        /**
         * The constructor is private, so the receiver is only created by the activity's field
         * initializer.
         */
        private WallpaperReceiver() {
        }

        // Called when wallpaper is set.
        @Override
        public void onReceive(Context context, Intent intent) {

            // The flag limits the toast to changes this activity started; changes made by other
            // apps pass without a message.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    //endregion
}
