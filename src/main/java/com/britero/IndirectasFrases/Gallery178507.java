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

public class Gallery178507 extends AndromoActivity implements ItemClickListener {
    /**
     * Evaluated once when the class loads. Changing the build feature afterwards has no effect on
     * this activity.
     */
    private static boolean wallpaperEnabled    = !BuildFeatures.isWallpaperDisabled();
    private static boolean shareEnabled    = true;


    /* Used to define parent hierarchy for navigation */
    private static AndromoActivity.ActivityParentChecker navigationHelper = new AndromoActivity.ActivityParentChecker();

    /* Adapter backing the grid view */
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    int storagePermissionRequestCode;
    int themeResId = -1;
    private int pendingPhotoIndex;
    private int lastSelectedIndex = -1;

    /* Whether a wallpaper change has been requested but not yet confirmed via a system broadcast */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();

    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutMode = 1;

    /**
     * Save the full resolution photo specified by the photoIndex to the device 'Pictures' folder.
     * This is particularly useful for making a file URI available to other applications,
     * for example the system wallpaper setter.
     * @param photoIndex index of the photo to save
     * @param asWallpaper true if the photo will be saved as wallpaper
     * @return URI of the saved file
     */
    private Uri savePhotoToPictures(int photoIndex, boolean asWallpaper) {
        Uri resultUri = null;
        File saveLocation = null;

        // Determine the passed image resource path
        String photoAssetPath = getPhotoAssetPath(photoIndex);

        if (photoAssetPath != "") {
            Uri loadUri = Uri.parse(photoAssetPath);

            if (loadUri != null) {
                String lastSegment = loadUri.getLastPathSegment();
                String prefix = lastSegment;
                // The last path segment must contain a dot. With none, lastIndexOf returns -1 and
                // substring throws.
                String suffix = lastSegment.substring(lastSegment.lastIndexOf("."));

                // A wallpaper file keeps the original extension but gets a fixed base name
                if (asWallpaper) {
                    if (lastSegment != null && ! "".equals(lastSegment)) {
                        suffix = lastSegment.substring(lastSegment.lastIndexOf("."));
                        prefix = "wallpaper";
                    }
                    else {
                        suffix = ".jpg";
                        prefix = "wallpaper";
                    }
                }
                else {
                    if (lastSegment == null || "".equals(lastSegment)) {
                        suffix = ".jpg";
                        prefix = "image";
                    }
                }

                // Determine the base directory for images based on the SDK version.
                File picturesDirectory;
                // getExternalStoragePublicDirectory exists from API 8. Older versions build the
                // same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= 8) {
                    picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Indirectas Frases");
                }
                else {
                    picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Indirectas Frases");
                }

                if (!picturesDirectory.exists()) {
                    picturesDirectory.mkdirs();
                }
                String directoryPath = picturesDirectory.getAbsolutePath();

                // Generate an unique file name based on the existing file list
                if (directoryPath != null) {
                    directoryPath = uniqueFileUri(directoryPath, prefix, suffix);
                }

                // Copy the source file to the computed path
                if (directoryPath != null) {
                    resultUri = Uri.parse(directoryPath);

                    if (resultUri != null) {
                        saveLocation = new File(resultUri.getPath());
                    }
                }

                if (saveLocation != null) {
                    try {
                        // AssetManager.openFd works only on assets stored uncompressed in the
                        // package. Otherwise it throws FileNotFoundException, which the
                        // IOException handler catches.
                        copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), saveLocation);
                        // Force Android to 'see' the new file by sending an appropriate broadcast
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri);
                        // The media scanner broadcast indexes the new file, which lets
                        // getMediaStoreUri find it by path afterwards.
                        sendBroadcast(scanIntent);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is left to be indexed and offered, and the user is told.
                        saveLocation.delete();
                        Toast.makeText(Gallery178507.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return resultUri;
    }

    /**
     * Get a more compatible URI (as a media library entry) for a given file.
     * @param activityContext context to use for looking up the URI
     * @param fileToIndex file to be indexed in the media store
     * @return media store entry URI or null if a problem is encountered
     */
    private static Uri getMediaStoreUri(Context activityContext, File fileToIndex) {
        String path = fileToIndex.getAbsolutePath();
        // The lookup matches the absolute path in the DATA column and binds it as a selection
        // argument rather than concatenating it.
        Cursor cursor = activityContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { path }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (fileToIndex.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            return activityContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    /**
     * Generate a unique file URI within the given directory base.
     * @param baseDirUri base directory where files are stored
     * @param baseFileName file name base
     * @param suffix file name suffix
     * @return unique file URI in "file://path" form
     */
    private static String uniqueFileUri(String baseDirUri, String baseFileName, String suffix) {
        // The first free name wins, e.g. wallpaper.jpg, then wallpaper1.jpg, then wallpaper2.jpg.
        // The loop only ends when a name that does not exist yet is found.
        int counter = 0;
        String fileName = baseFileName + suffix;
        File entry = new File(baseDirUri, fileName);

        while (entry.exists()) {
            counter++;
            fileName = baseFileName + counter + suffix;
            entry = new File(baseDirUri, fileName);
        }

        return "file://" + baseDirUri + File.separator + fileName;
    }

    /**
     * Copy an asset specified by the filename to the specified output File.
     * @param assetFile source asset to copy
     * @param destination target File for the copied asset
     * @throws IOException if reading, writing or closing the streams fails
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File destination) throws IOException {
        // Copies in 8 KB chunks. read returns -1 at end of stream, and only the bytes actually
        // read are written each pass.
        byte[] buffer = new byte[8192];
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(assetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));

            int size;
            while ((size = in.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown after logging, so the caller decides how to handle a
            // failed copy.
            throw e;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Compute the photo resource string for the given position in the photo index.
     * @param position index of the photo in the photo index
     * @return photo resource path or an empty string value if the lookup was unsuccessful
     */
    private String getPhotoAssetPath(int position) {
        Resources resources                 = getResources();
        String subdir       = "gallery_2";
        String[] photoFiles = resources.getStringArray(R.array.Gallery178507_photo_files);
        // position must lie within photoFiles, otherwise the array access throws. The returned
        // path is relative to the assets root, e.g. "Gallery178507/gallery_2/<name>".
        if (!photoFiles[position].equals("")) {
            return "Gallery178507/" + subdir + "/" + photoFiles[position];
        }
        else {
            return "";
        }
    }

    /**
     * Set the full-resolution photo resource designated by the supplied position as wallpaper.
     * @param position index of the photo in the photo index
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // Use the "set as" chooser on API 9+ or when the helper requires it;
            // otherwise set the wallpaper directly.
            if (Build.VERSION.SDK_INT >= 9 ||
                    WallpaperHelper.useSetAsChooser()) {
                setAsPicture(position);
            }
            else {
                String photoAssetPath = getPhotoAssetPath(position);

                if (photoAssetPath != "") {
                    try {
                        // The flag is set before setStream so that the ACTION_WALLPAPER_CHANGED
                        // broadcast that follows shows the success toast. It is reset on failure
                        // so that an unrelated later change does not show it.
                        wallpaperPending = true;

                        InputStream in = getResources().getAssets().open(photoAssetPath);
                        try {
                            WallpaperManager.getInstance(Gallery178507.this).setStream(in);
                        }
                        finally {
                            in.close();
                        }

                        getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set as wallpaper", photoAssetPath);
                    }
                    catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery178507.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Save the full-resolution photo resource designated by the supplied position
     * and offer it to other applications through a "set as" chooser.
     * @param position index of the photo in the photo index
     */
    private void setAsPicture(int position) {
        if (wallpaperEnabled) {
            String photoAssetPath = getPhotoAssetPath(position);

            if (photoAssetPath != "") {
                // A wallpaper solution is not system-integrated, a dialog is needed
                // Files have to be saved to SD card with a proper Uri given to the picker.
                Uri imageUri = savePhotoToPictures(position, wallpaperEnabled);

                // Android's media-index based file APIs are overly strict, must double check the Uri
                imageUri = getMediaStoreUri(this, new File(imageUri.getPath()));
                if (imageUri != null) {
                    Intent applyIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    applyIntent.setDataAndType(imageUri, "image/*");
                    applyIntent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen application open the content URI without
                    // holding storage permission itself.
                    applyIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(applyIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start its target in a separate task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    Analytics.logEvent("Photo", "Set picture as", photoAssetPath);
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // When no activity handles ACTION_ATTACH_DATA, WallpaperHelper's fallback
                        // is preferred. Otherwise the asset is streamed straight to
                        // WallpaperManager, as in setAsWallpaper.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.runFallback(Gallery178507.this);
                        } else {
                            // No chooser available, set the wallpaper directly
                            try {
                                if (photoAssetPath != "") {
                                    try {
                                        wallpaperPending = true;

                                        InputStream in = getResources().getAssets().open(photoAssetPath);
                                        try {
                                            WallpaperManager.getInstance(Gallery178507.this).setStream(in);
                                        }
                                        finally {
                                            in.close();
                                        }

                                        getActivityTitleForAnalytics();
                                        Analytics.logEvent("Photo", "Set as wallpaper", photoAssetPath);
                                    }
                                    catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery178507.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e1) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }
    }

    /* Implements click trigger from the thumbnail grid */
    @Override
    public final void onItemClick(int position) {
        // Use reflection to only bind index entries to content view activities that actually exist
        try {
            // The content activity is looked up by name. If the class is absent,
            // ClassNotFoundException is caught and the tap does nothing.
            Class<?> contentViewClass = Class.forName("com.britero.IndirectasFrases.Gallery178507_Content");

            Intent contentViewIntent = new Intent(this, contentViewClass);
            // CLEAR_TOP reuses an existing content activity instance in the back stack instead of
            // stacking a new copy.
            contentViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The content activity receives the tapped grid position under the key
            // "index_position".
            contentViewIntent.putExtra("index_position", position);

            ActivityLauncher.launch(this, contentViewIntent);

        } catch (ClassNotFoundException e2) {
            // do nothing for now
        }
    }

    /** {@inheritDoc} */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery178507_activity_title);
    }

    /** {@inheritDoc} */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Verify that the navigationHelper can reach the parent activity in the navigation hierarchy.
     * @return true if so, false otherwise
     */
    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isReachable(this, "material");
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles the grid item's long-click, allowing users to set the photo as wallpaper or
     * share the photo directly.
     * {@inheritDoc}
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position stored by onCreateContextMenu, not a menu resource
        // id.
        int index = item.getItemId();
        if (index != -1) {
            // Slightly hacky, using group identifiers as menu entry types
            switch (item.getGroupId()) {
                case 1: // Set as wallpaper
                    if (wallpaperEnabled) {
                        // The request code is stored in a field so the rationale dialog's listener
                        // can use it later. It must stay equal to the case 2 handled in
                        // onRequestPermissionsResult.
                        storagePermissionRequestCode = 2;
                        // The position is kept in a field because the permission result arrives
                        // asynchronously, and setAsWallpaper is called from there with this value.
                        pendingPhotoIndex = index;

                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Permission is not granted
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String storageMessage = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery178507.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        storagePermissionRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };

                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                                dialogBuilder.setMessage(storageMessage)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                // No explanation needed, we can request the permission
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // Permission has already been granted
                            setAsWallpaper(pendingPhotoIndex);
                        }
                    }
                    return true;

                // Group 2 is consumed without any action. onCreateContextMenu never adds items to
                // it.
                case 2:
                    return true;

                case 3: // Share photo
                    if (shareEnabled) {
                        Intent sendIntent = null;
                        if (shareEnabled) {
                            sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");

                            // The adapter position indexes the photo_files array here, while the
                            // grid shows entries from photo_index_files. Both arrays must list the
                            // photos in the same order and have the same length.
                            String photoAssetPath = getPhotoAssetPath(index);
                            if (photoAssetPath != "") {
                                sendIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.britero.IndirectasFrases.provider.FileAssetProvider/" + photoAssetPath));
                                sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            } else {
                                sendIntent = null;
                            }
                        }

                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    return true;

                default:
                    return super.onContextItemSelected(item);
            }

        }
        else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register a wallpaper change receiver
        IntentFilter f = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered in onCreate and unregistered in onDestroy. These two calls must stay paired,
        // or the receiver leaks or unregistering throws.
        registerReceiver(wallpaperChangedReceiver, f);

        // -1 marks "not yet assigned", so the theme is resolved once per activity instance.
        if (themeResId == -1) {
            themeResId = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery178507_activity_title);

        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Tiles are square and sized from the shorter screen side, so a grid fits in either
            // orientation. Example for 1080x1920: min(360, 640) = 360, giving 3 columns of 360.
            // For 1920x1080: min(640, 360) = 360, and 1920 / 360 = 5.33.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // The column count is rounded up whenever the width does not divide evenly. In the
            // 1920-wide case 5 becomes 6, so a partial column is never left empty at the edge.
            if (columnCount < display.getWidth() / (double) thumbnailSize) {
                columnCount++;
            }
            // The tile size is recomputed from the final column count so the tiles fill the width
            // exactly, for example 1920 / 6 = 320. With integer division, at most columnCount - 1
            // pixels are left over.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0: // LinearLayout
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1: // GridLayout
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, thumbnailSize, this);

            // Set the item spacing

            if (layoutMode == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));

            recyclerView.setAdapter(adapter);
        }


        // Initialize the content ad layout
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Reload content ads
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangedReceiver);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Listens to the wallpaper changed event and, if this activity requested the change,
     * shows a Toast to the user.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // This broadcast fires for any wallpaper change on the device, so the toast is shown
            // only while a change requested here is pending. The flag is cleared so the toast
            // appears once per request.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                                 String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    setAsWallpaper(pendingPhotoIndex);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        return;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Adapter that supplies the photo thumbnails of this index to the grid.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        int photoFilesResId                 = R.array.Gallery178507_photo_index_files;
        private final LayoutInflater inflater;
        private int thumbnailSize;

        String[] photoFiles;

        Resources  resources;
        private ImageLoader imageLoader     = null;

        private ItemClickListener itemClickListener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener itemClickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbnailSize = thumbnailSize;
            this.itemClickListener = itemClickListener;
        }

        /**
         * Get the total count of available items.
         * @return the array size of the photo index
         */
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Bind the thumbnail of the photo at the given position in the index.
         * @param holder view holder to bind
         * @param holderPosition index of the photo to bind
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int holderPosition) {
            PhotoViewHolder view = (PhotoViewHolder) holder;

            if (view != null) {
                if (view.thumbnail != null) {
                    // The path uses the photo_index_files array under the same subdirectory that
                    // getPhotoAssetPath uses for full-size files.
                    String filePath = "Gallery178507/gallery_2/" + photoFiles[holderPosition];

                    ImageLoadRequest request = new ImageLoadRequest(view.thumbnail, filePath);
                    // The tag records which path this recycled view currently expects. It is
                    // cleared once an already loaded drawable has been set directly.
                    view.thumbnail.setTag(filePath);

                    // Try to load the thumbnail image
                    BitmapDrawable preLoadedDrawable = imageLoader.load(filePath, request);

                    // Show the thumbnail right away if it is already available
                    if (preLoadedDrawable != null) {
                        view.thumbnail.setImageDrawable(preLoadedDrawable);
                        view.thumbnail.setTag(null);
                    }
                }
            }
        }
        @Override public final RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType){
            // create a new view
            View entry = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(entry, thumbnailSize, itemClickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            private ItemClickListener mClickListener;


            public PhotoViewHolder(View v, int thumbnailSize, ItemClickListener itemClickListener) {
                super(v);
                mClickListener = itemClickListener;
                v.setOnClickListener(this);

                // The long-press menu is attached only if at least one of its actions can be
                // added.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);

                // checking for null in case someone decides to remove the view
                if (thumbnail != null) {
                    // The thumbnail is forced to a square of the size computed in onCreate. This
                    // keeps grid cells uniform regardless of the image's aspect ratio.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            thumbnailSize,
                            thumbnailSize
                    ));
                }
            }

            // allows clicks events to be caught
            @Override
            public final void onClick(View view) {
                if (mClickListener != null) {
                    // The position can be -1 if the holder is no longer bound. It is passed on
                    // unchanged.
                    int position = getAdapterPosition();
                    mClickListener.onItemClick(position);
                }
            }

            ImageView thumbnail = null;
            /**
             * Constructs the long-click context menu for an index photo entry.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // getAdapterPosition returns -1 when the holder is not bound to a position.
                // onContextItemSelected treats an item id of -1 as "no photo" and passes it to
                // super.
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // The menu item id carries the adapter position and the group id carries the
                    // action type. onContextItemSelected reads both, so the group numbers here
                    // must match its switch cases.
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
