/*
 * Shows a grid of photo thumbnails taken from bundled assets and, from each thumbnail, opens a
 * detail screen, sets the photo as wallpaper or shares it. onCreate sizes square cells from the
 * display and attaches PhotoAdapter, whose ThumbnailHolder sends taps to onItemClick and builds a
 * long-press menu with group ids 1 (wallpaper) and 3 (share) and the adapter position as item id.
 * onContextItemSelected reads those ids back. For wallpaper it may first ask for storage
 * permission, keeping the position in selectedPosition until onRequestPermissionsResult. The
 * direct wallpaper path raises wallpaperPending so WallpaperReceiver can confirm success. The
 * static flags set at class load gate both the menu entries and the actions.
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

public class Gallery179408 extends AndromoActivity implements ItemClickListener
{
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Request code for the storage permission. It is set to 2 before any request so the rationale
     * dialog's listener sends the same code that onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    /**
     * -1 marks the theme as not yet resolved, so onCreate resolves it only once per instance.
     */
    int themeResId = -1;
    
    private static boolean wallpaperEnabled;
    /**
     * Adapter position of the photo chosen from the context menu. It is kept here because the
     * permission callback carries no position of its own.
     */
    private int selectedPosition;
    private static boolean shareEnabled;
    private int unusedIndex = -1;
    /**
     * True from the moment a wallpaper stream is handed to WallpaperManager until
     * WallpaperReceiver shows its toast or the stream fails. While it is false, wallpaper-change
     * broadcasts are ignored.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens only while this activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Side length in pixels of each square thumbnail, computed in onCreate and passed to the
     * adapter.
     */
    private int itemSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with columnCount columns and spacing; 0 or any other value selects a plain
     * vertical list with no spacing decoration.
     */
    private int layoutType = 1;
    private static AndromoActivity.ActivityParentChecker parentChecker;
    
    @Override
    public final void onItemClick(final int position) {
        try {
            final Class<?> contentClass = Class.forName("com.britero.IndirectasFrases.Gallery179408_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException ex) {}
    }
    
    /**
     * Does nothing when wallpaper support is off. On API levels below 9, unless the helper asks
     * for the "set as" chooser, it streams the asset straight into WallpaperManager; in every
     * other case it hands the position to setAsPicture. An empty asset path ends it without any
     * action.
     */
    private void setWallpaper(final int position) {
        if (Gallery179408.wallpaperEnabled) {
            // Old devices get the asset streamed straight into the WallpaperManager
            if (Build.VERSION.SDK_INT < 9 && !WallpaperHelper.useSetAsChooser()) {
                final String photoPath = this.getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // Raised before setStream so that the wallpaper-changed broadcast this
                        // call leads to finds the flag set, and the receiver can show the success
                        // toast.
                        this.wallpaperPending = true;
                        final InputStream inputStream = this.getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        }
                        finally {
                            // Closing in finally releases the asset stream even when setStream
                            // throws; that IOException then reaches the catch below.
                            inputStream.close();
                        }
                        this.getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set as wallpaper", photoPath);
                        return;
                    }
                    catch (IOException ex) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            this.setAsPicture(position);
        }
    }
    
    /**
     * Offers the photo to other apps through an ACTION_ATTACH_DATA chooser. It copies the asset
     * into the public Pictures folder, resolves a MediaStore content URI for the copy, and starts
     * the chooser. If no app can handle the intent, it runs the helper fallback when there is one,
     * or else sets the wallpaper directly as setWallpaper does.
     */
    private void setAsPicture(final int position) {
        if (Gallery179408.wallpaperEnabled) {
            final String photoPath = this.getPhotoPath(position);
            if (photoPath != "") {
                // wallpaperEnabled is always true at this point, so the copy is always named after
                // "wallpaper" and never after the asset.
                final Uri fileUri = this.copyAssetToPictures(position, Gallery179408.wallpaperEnabled);
                final Uri contentUri = getMediaStoreUri(this, new File(fileUri.getPath()));
                // A null URI means the copy was neither found in MediaStore nor present on disk,
                // and then nothing is offered.
                if (contentUri != null) {
                    final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The receiving app gets both read and write access to the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                    // Needed because the chooser may be started outside a normal task flow.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivityTitleForAnalytics();
                    Analytics.logEvent("Photo", "Set picture as", photoPath);
                    try {
                        this.startActivity(chooser);
                        return;
                    }
                    catch (ActivityNotFoundException ex) {
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.runFallback(this);
                            return;
                        }
                        // No "set as" handler: set the wallpaper directly instead
                        try {
                            if (photoPath != "") {
                                try {
                                    this.wallpaperPending = true;
                                    final InputStream inputStream = this.getResources().getAssets().open(photoPath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(inputStream);
                                    }
                                    finally {
                                        inputStream.close();
                                    }
                                    this.getActivityTitleForAnalytics();
                                    Analytics.logEvent("Photo", "Set as wallpaper", photoPath);
                                    return;
                                }
                                catch (IOException ex2) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            return;
                        }
                        catch (NullPointerException ex3) {
                            return;
                        }
                    }
                }
            }
        }
    }
    
    private Uri copyAssetToPictures(final int position, final boolean asWallpaper) {
        final String photoPath = this.getPhotoPath(position);
        File outputFile = null;
        if (photoPath != "") {
            Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // The extension keeps its leading dot, so "sea.png" yields ".png" and base name
                // plus extension join with no separator.
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if (asWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }
                File galleryFolder;
                // API 8 and later ask the platform for the public Pictures directory; older
                // versions build the same location by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= 8) {
                    galleryFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Indirectas Frases");
                }
                else {
                    galleryFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Indirectas Frases");
                }
                if (!galleryFolder.exists()) {
                    // Missing parent folders are created too, on the first copy.
                    galleryFolder.mkdirs();
                }
                String filePath = galleryFolder.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFileName(filePath, fileName, extension);
                }
                if (filePath != null) {
                    uri = Uri.parse(filePath);
                    if (uri != null) {
                        outputFile = new File(uri.getPath());
                    }
                }
                else {
                    uri = null;
                }
                if (outputFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the APK. Any
                        // IOException is logged and reported.
                        copyAsset(this.getResources().getAssets().openFd(photoPath), outputFile);
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                        // No partial copy is left to be indexed and offered, and the user is told.
                        outputFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return uri;
            }
        }
        return null;
    }
    
    /**
     * Copies the whole asset into the file in 8 KB chunks until read reports -1 at end of stream.
     * Both streams are buffered and closed in finally. A read, write or close failure is printed
     * and rethrown, so the caller can delete the partial file.
     */
    private static void copyAsset(final AssetFileDescriptor assetFileDescriptor, final File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            final byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                final int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
                throw ex2;
            }
        }
    }
    
    /**
     * Finds the MediaStore content URI for a file by matching its absolute path against the DATA
     * column. For example, a row with _ID 42 yields EXTERNAL_CONTENT_URI/42. When no row matches
     * and the file exists, it inserts a row holding only the path and returns the new row's URI.
     * When the file does not exist, it returns null. The cursor is closed on both branches.
     */
    private static Uri getMediaStoreUri(final Context context, final File file) {
        final String absolutePath = file.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { absolutePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        return null;
    }
    
    /**
     * Maps a position to an asset path under Gallery179408/gallery_1. An empty array entry yields
     * "", which every caller treats as "nothing to do". PhotoAdapter reads thumbnails from a
     * different array by the same position, so the two arrays must stay aligned entry for entry.
     */
    private String getPhotoPath(final int position) {
        final String photoFileName = this.getResources().getStringArray(R.array.Gallery179408_photo_files)[position];
        if (!photoFileName.equals("")) {
            return "Gallery179408/gallery_1/" + photoFileName;
        }
        return "";
    }
    
    /**
     * Appends an increasing counter until the name is free. For example, wallpaper.jpg, then
     * wallpaper1.jpg, then wallpaper2.jpg, all in directory path.
     */
    private static String uniqueFileName(final String path, final String baseName, final String extension) {
        String fileName = baseName + extension;
        File file = new File(path, fileName);
        int counter = 0;
        while (file.exists()) {
            ++counter;
            fileName = baseName + counter + extension;
            file = new File(path, fileName);
        }
        return "file://" + path + File.separator + fileName;
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery179408_activity_title);
    }
    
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
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    
    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static checker, passing this activity and the "material" key.
        return Gallery179408.parentChecker.isReachable(this, "material");
    }
    
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        if (itemId != -1) {
            switch (menuItem.getGroupId()) {
                case 1: {
                    if (Gallery179408.wallpaperEnabled) {
                        // Both fields are set before checking permission, because the dialog
                        // listener and the permission callback read them later.
                        this.permissionRequestCode = 2;
                        this.selectedPosition = itemId;
                        // With the permission already granted, the wallpaper action runs at once,
                        // with no prompt.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // The platform returns true here after an earlier denial, so the user
                            // first sees the explanation dialog instead of a bare system prompt.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String message = this.getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(final DialogInterface dialogInterface, final int which) {
                                        // Both dialog buttons share this listener. Only the
                                        // positive button goes on to the permission request.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery179408.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery179408.this.permissionRequestCode);
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            }
                            else {
                                // This literal 2 equals permissionRequestCode set above, so the
                                // result still reaches the case 2 branch.
                                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                            }
                        }
                        else {
                            this.setWallpaper(this.selectedPosition);
                        }
                    }
                    return true;
                }
                case 2: {
                    return true;
                }
                case 3: {
                    if (Gallery179408.shareEnabled) {
                        Intent chooser = null;
                        if (Gallery179408.shareEnabled) {
                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            final String photoPath = this.getPhotoPath(itemId);
                            if (photoPath != "") {
                                // The photo is shared by a content URI whose path is the asset
                                // path, so no copy to storage is made, unlike the wallpaper path.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.britero.IndirectasFrases.provider.FileAssetProvider/" + photoPath));
                                chooser = Intent.createChooser(intent, this.getString(R.string.share_using));
                            }
                        }
                        // chooser stays null for an empty asset path. The item still counts as
                        // handled and nothing opens.
                        if (chooser != null) {
                            this.startActivity(chooser);
                            return true;
                        }
                    }
                    return true;
                }
            }
            return super.onContextItemSelected(menuItem);
        }
        return super.onContextItemSelected(menuItem);
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        if (this.themeResId == -1) {
            this.themeResId = ThemeResolver.resolve(this);
        }
        this.setToolbarTitle(R.string.Gallery179408_activity_title);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            final Display defaultDisplay = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Cells start at a third of the shorter display side, and the column count is rounded
            // up to fill the width. Then each cell is resized to width / columns. For example,
            // 1080x1920 gives 360, 3 columns, 360 px cells. 1920x1080 gives 360, 1920/360 = 5,
            // which is raised to 6 because 5 < 5.33, and 1920/6 = 320 px cells.
            this.itemSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
            this.columnCount = defaultDisplay.getWidth() / this.itemSize;
            // The double division exposes the remainder that integer division dropped; any
            // remainder adds one column.
            if (this.columnCount < (double)defaultDisplay.getWidth() / this.itemSize) {
                ++this.columnCount;
            }
            this.itemSize = defaultDisplay.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 0: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                }
                default: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            // The activity is passed as the click listener, so taps reach onItemClick.
            this.adapter = new PhotoAdapter(this, this.itemSize, this);
            if (this.layoutType == 1) {
                // 4.0f is the spacing handed to the decoration. It is added only for the grid
                // layout.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Reloads the ad into the same container that onCreate used.
        AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it the registered receiver would
        // outlive the activity.
        this.unregisterReceiver(this.wallpaperReceiver);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty result array means the request was interrupted. Only a grant of the
                // single requested permission continues to the wallpaper action, and a denial does
                // nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Acts on the position stored before the request was made.
                    this.setWallpaper(this.selectedPosition);
                    return;
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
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
        this.setContentView(R.layout.photo_index_main);
    }
    
    static {
        // These flags are fixed when the class loads. Share is always on, while the wallpaper
        // action depends on the build setting.
        Gallery179408.wallpaperEnabled = !BuildFeatures.isWallpaperDisabled();
        Gallery179408.shareEnabled = true;
        // One checker is shared by every instance, for isParentReachable.
        Gallery179408.parentChecker = new AndromoActivity.ActivityParentChecker();
    }
    
    /**
     * Shows the success toast only for a wallpaper change this activity started through the direct
     * setStream path, and then lowers the flag. A change made by the chooser path, or by anything
     * else while the flag is down, shows nothing.
     */
    final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (Gallery179408.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery179408.this.wallpaperPending = false;
            }
        }
    }
    
    /**
     * Supplies square thumbnail views for every entry of the index-files array, which is read once
     * in the constructor. The item count equals that array's length.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private ImageLoader imageLoader;
        private final LayoutInflater inflater;
        String[] photoFiles;
        int photoFilesRes;
        Resources resources;
        private ItemClickListener clickListener;
        private int thumbSize;
        
        public PhotoAdapter(final Context context, final int thumbSize, final ItemClickListener clickListener) {
            this.photoFilesRes = R.array.Gallery179408_photo_index_files;
            this.imageLoader = null;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoFilesRes);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }
        
        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }
        
        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            final ThumbnailHolder thumbnailHolder = (ThumbnailHolder)viewHolder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                final String filePath = "Gallery179408/gallery_1/" + this.photoFiles[position];
                final ImageLoadRequest imageLoadRequest = new ImageLoadRequest(thumbnailHolder.thumbnail, filePath);
                thumbnailHolder.thumbnail.setTag(filePath);
                final BitmapDrawable drawable = this.imageLoader.load(filePath, imageLoadRequest);
                if (drawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(drawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }
        
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            // Each holder gets the same square size and click listener that the adapter was built
            // with.
            return new ThumbnailHolder(view, this.thumbSize, this.clickListener);
        }
        
        /**
         * Links one thumbnail view to tap handling and to the long-press menu. The menu listener
         * is attached only when at least one of the wallpaper or share actions is enabled.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            private ItemClickListener listener;
            ImageView thumbnail;
            
            public ThumbnailHolder(final View view, final int thumbnailSize, final ItemClickListener listener) {
                super(view);
                this.thumbnail = null;
                this.listener = listener;
                view.setOnClickListener(this);
                if (Gallery179408.wallpaperEnabled || Gallery179408.shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Forces the thumbnail into a thumbnailSize square, which matches the cell
                    // width computed in onCreate.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }
            
            @Override
            public final void onClick(final View view) {
                if (this.listener != null) {
                    // The position is passed on unchecked, so a holder no longer bound reports -1.
                    final int adapterPosition = this.getAdapterPosition();
                    this.listener.onItemClick(adapterPosition);
                }
            }
            
            @Override
            public final void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes the item id of each menu entry, and the group ids 1 and 3
                // tell onContextItemSelected which action was picked.
                final int adapterPosition = this.getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery179408.wallpaperEnabled) {
                    contextMenu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery179408.shareEnabled) {
                    contextMenu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
