/*
 * Shows a grid of bundled photo thumbnails from the app's assets and lets the user open one full
 * size, set one as wallpaper or share one. PhotoAdapter fills square cells through the image
 * loader, and each cell sends taps to onItemClick and long presses to a context menu whose item id
 * is the cell's adapter position. onContextItemSelected routes the wallpaper entry through a
 * storage-permission check into setAsWallpaper, which either copies the asset to public Pictures
 * storage and offers it through a set-as chooser, or streams it straight to the WallpaperManager.
 * The wallpaperPending flag, set before a direct change, is what lets the receiver registered in
 * onCreate show its success toast.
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

public class Gallery178508 extends AndromoActivity implements ItemClickListener {
    /**
     * Read once when the class loads; when false, no cell registers a context menu for wallpaper
     * and every wallpaper path below returns without acting.
     */
    private static boolean wallpaperEnabled = !BuildFeatures.isWallpaperDisabled();
    /**
     * Always true here, so every cell gets a context menu with at least the share entry.
     */
    private static boolean shareEnabled = true;

    /**
     * Binds thumbnail cells to the names in one string-array resource; the count of that array is
     * the item count, and the adapter position of a cell is later passed as the photo index to
     * getPhotoPath, which reads a second array.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        String[] photoFiles;
        private ItemClickListener clickListener;
        /**
         * Shared loader instance obtained in the constructor; it answers at once with a cached
         * drawable or takes over the request and returns null.
         */
        private ImageLoader thumbnailCache = null;
        Resources resources;
        int photoListResId = R.array.Gallery178508_photo_index_files;
        /**
         * Side length in pixels of every square cell, computed by the activity from the display
         * size before the adapter is built.
         */
        private int thumbnailSize;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            thumbnailCache = ImageLoader.getInstance(context);
            resources = context.getResources();
            // The list is read once here, so the grid shows exactly the entries present at
            // construction time.
            photoFiles = resources.getStringArray(photoListResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnailView != null) {

                // Thumbnail names are relative to the same asset folder that getPhotoPath uses for
                // the full files.
                String thumbnailFile = "Gallery178508/gallery_3/" + photoFiles[position];
                ImageLoadRequest loadRequest = new ImageLoadRequest(thumbnailHolder.thumbnailView, thumbnailFile);

                // The tag records which file this view is waiting for; it is set before load so
                // the request made above can be matched to a view that may since have been
                // rebound.
                thumbnailHolder.thumbnailView.setTag(thumbnailFile);
                BitmapDrawable cachedImage = thumbnailCache.load(thumbnailFile, loadRequest);
                // On a cache hit the drawable is shown immediately and the tag cleared, since
                // nothing is left pending; on null the image is left to the load request and the
                // tag stays set.
                if (cachedImage != null) {
                    thumbnailHolder.thumbnailView.setImageDrawable(cachedImage);
                    thumbnailHolder.thumbnailView.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // The size and listener come from the adapter so every cell has the same square
            // dimensions and reports to the same activity.
            return new ThumbnailViewHolder(view, thumbnailSize, clickListener);
        }

        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnailView = null;
            private ItemClickListener clickListener;

            public ThumbnailViewHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;

                itemView.setOnClickListener(this);
                // Without this registration a long press opens no menu, which is the intended
                // result when neither wallpaper nor share is available.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnailView != null) {
                    // Forces a square thumbnail of thumbnailSize on both sides, which the grid's
                    // span count was calculated to fit across the screen width.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnailView.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // The position may be RecyclerView.NO_POSITION (-1) if the cell is being
                    // removed; it is passed on unchanged.
                    int pos = getAdapterPosition();
                    clickListener.onItemClick(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as each menu item's id, which onContextItemSelected reads
                // back as the photo index; groups 1 and 3 tell wallpaper from share.
                int pos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, pos, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Listens for system wallpaper-change broadcasts while the activity exists; it reports success
     * only for changes this activity started by setting wallpaperPending.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared so a later wallpaper change from another source does not repeat the
                // toast.
                wallpaperPending = false;
            }
        }

    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * Holds the code used in the rationale dialog's permission request; it is set to 2, the value
     * onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    /**
     * Starts at -1 so onCreate resolves the theme only once per instance.
     */
    int themeResId = -1;
    /**
     * Remembers which photo the wallpaper request was for, so the flow can resume in
     * onRequestPermissionsResult after the permission dialog returns.
     */
    private int selectedPosition;
    private static AndromoActivity.ActivityParentChecker parentChecker = new AndromoActivity.ActivityParentChecker();
    private int lastSelectedIndex = -1;
    /**
     * True only between starting a direct WallpaperManager write and the wallpaper-changed
     * broadcast, or until that write fails.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    private int thumbnailSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing; 0 or any other value selects a single-column list.
     */
    private int layoutMode = 1;

    /**
     * Copies the asset at the given position to a uniquely named file under the public Pictures
     * folder and asks the media scanner to index it. Returns a file Uri to the target, or null
     * when the photo entry is empty or no Uri could be made. The target Uri is returned whether or
     * not the copy succeeded.
     */
    private Uri exportPhoto(int position, boolean wallpaper) {
        String assetFile = this.getPhotoPath(position);

        if (assetFile != "") {
            Uri sourceUri = Uri.parse(assetFile);

            if (sourceUri != null) {
                String fileName = sourceUri.getLastPathSegment();

                // extract the extension from the file name
                String extension = fileName.substring(fileName.lastIndexOf("."));

                // provide default file name and extension
                if (wallpaper) {
                    // For wallpaper use the original base name is replaced by "wallpaper" while
                    // its extension is kept, so "x.png" becomes "wallpaper.png" or, if taken,
                    // "wallpaper1.png".
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    // Outside wallpaper use the asset keeps its own name, falling back to
                    // "image.jpg" only when there is no name.
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                // create output directory if it doesn't exist
                File dir;
                // From API 8 the platform's public Pictures directory is used; before that the
                // same folder is built by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= 8) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Indirectas Frases");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Indirectas Frases");
                }
                if (!dir.exists()) {
                    // Creates any missing parent folders as well; the result of mkdirs is not
                    // checked, so a failure surfaces later as an IOException during the copy.
                    dir.mkdirs();
                }

                // find a unique name for the target file
                String fullPath = dir.getAbsolutePath();
                if (fullPath != null) {
                    fullPath = uniqueFileName(fullPath, fileName, extension);
                }

                // convert file name to android Uri and a File object
                Uri targetUri = null;
                File targetFile = null;
                if (fullPath != null) {
                    targetUri = Uri.parse(fullPath);
                    if (targetUri != null) {
                        targetFile = new File(targetUri.getPath());
                    }
                }

                // copy asset to the external folder and notify the media scanner via intent
                if (targetFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package; for
                        // compressed ones it throws IOException, which lands in the catch below.
                        AssetFileDescriptor assetFD = this.getResources().getAssets().openFd(assetFile);
                        copyAssetToFile(assetFD, targetFile);
                        // The scan request lets the gallery and findMediaUri see the new file
                        // through the MediaStore.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is left to be indexed and offered, and the user is told.
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                }
                return targetUri;
            }
        }

        return null;
    }

    /**
     * Maps a position in the full-size photo array to its asset path, or "" when that entry is
     * blank, which callers treat as "no photo here". The position must be within the array's
     * bounds.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery178508_photo_files);
        String assetFile;
        if (!photoFiles[position].equals("")) {
            assetFile = "Gallery178508/gallery_3/" + photoFiles[position];
        } else {
            assetFile = "";
        }
        return assetFile;
    }

    /**
     * Chooses how to apply the wallpaper: from API 9, or when the helper asks for it, the photo
     * goes through the set-as chooser; otherwise the asset is written straight to the
     * WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= 9 || WallpaperHelper.useSetAsChooser()) {
                setPictureAs(position);
            } else {
                String assetFile = getPhotoPath(position);
                if (assetFile != "") {
                    try {
                        // Raised before writing so the change broadcast that follows a successful
                        // write triggers the success toast.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetFile);
                        WallpaperManager wpManager = WallpaperManager.getInstance(this);
                        try {
                            wpManager.setStream(is);
                        } finally {
                            // Closed in finally so the asset stream is released even if setStream
                            // throws.
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set as wallpaper", assetFile);
                    } catch (IOException e) {
                        // Reset so a later unrelated wallpaper change does not show a success
                        // toast for this failed attempt.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Exports the photo to public storage, finds or creates its MediaStore entry and offers it
     * with ACTION_ATTACH_DATA so the user can pick an app to set it as wallpaper or another use.
     */
    private void setPictureAs(int position) {
        if (wallpaperEnabled) {
            String assetFile = getPhotoPath(position);
            if (assetFile != "") {
                // Passing wallpaperEnabled, which is true in this branch, makes the exported copy
                // use the "wallpaper" base name.
                Uri publicFile = exportPhoto(position, wallpaperEnabled);
                File targetFile = new File(publicFile.getPath());
                // A content Uri from the MediaStore is handed to other apps instead of a file
                // path, together with the grant flags added below.
                Uri mediaUri = findMediaUri(this, targetFile);
                if (mediaUri != null) {
                    Intent intent =  new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri,"image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is set on the chooser so the target app starts in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    Analytics.logEvent("Photo", "Set picture as", assetFile);
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // Reached when no app handles the chooser intent; the helper's own
                        // fallback is preferred, and only without one is the wallpaper set
                        // directly from the asset.
                        if (WallpaperHelper.hasFallback()) {
                            // if available, show the wallpaper helper
                            WallpaperHelper.runFallback(this);
                        } else {
                            // else, set the image as wallpaper directly
                            try {
                                if (assetFile != "") {
                                    try {
                                        // Same direct-write sequence as in setAsWallpaper: raise
                                        // the pending flag, stream the asset, close it in finally,
                                        // and reset the flag with a toast on failure.
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(assetFile);
                                        WallpaperManager wpManager = WallpaperManager.getInstance(this);
                                        try {
                                            wpManager.setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                        getActivityTitleForAnalytics();
                                        Analytics.logEvent("Photo", "Set as wallpaper", assetFile);
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e1) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        Class<?> cls = null;
        // try to launch the activity for the full size image, if exists
        boolean detailClassFound = true;
        try {
            // The class is looked up by name at run time so this screen still works when no detail
            // activity is packaged.
            cls = Class.forName("com.britero.IndirectasFrases.Gallery178508_Content");
        } catch (ClassNotFoundException e) {
            detailClassFound = false;
        }

        if (detailClassFound) {
            Intent detail = new Intent(this, cls);
            // CLEAR_TOP reuses an existing detail activity in the task instead of stacking a new
            // one; the position is sent as the "index_position" extra.
            detail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detail.putExtra("index_position", position);

            ActivityLauncher.launch(Gallery178508.this, detail);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery178508_activity_title);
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
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability of the parent screen is decided by the shared static checker for the
        // "material" style.
        return parentChecker.isReachable(this, "material");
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
    public boolean onContextItemSelected(MenuItem item) {
        int index = item.getItemId();
        // -1 is the id stored when the cell had no adapter position, so such items fall through to
        // the default handling.
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Both the request code and the position are stored before asking for
                        // permission, because the result arrives later in
                        // onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        selectedPosition = index;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When the system says a rationale should be shown, the request is
                            // made only after the user confirms the explanation dialog; cancel
                            // leaves the wallpaper unset.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery178508.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();

                            } else {

                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // With storage permission already granted the wallpaper is applied at
                            // once.
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    return true;
                // Group 2 is accepted and consumed without any action.
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;

                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String assetFile = this.getPhotoPath(index);
                            if (assetFile != "") {
                                // The photo is shared by a content Uri that appends the asset path
                                // to this app's file asset provider authority, so no copy to
                                // storage is needed; for "Gallery178508/gallery_3/x.jpg" the Uri
                                // ends with that same path.
                                Uri attachedUri = Uri.parse("content://com.britero.IndirectasFrases.provider.FileAssetProvider/" + assetFile);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, attachedUri);

                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                // A blank photo entry yields no intent, so nothing is started for
                                // it.
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole life
        // of the activity instance.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // A value of -1 means the theme has not been resolved yet.
        if (themeResId == -1) {
            themeResId = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery178508_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager;

            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Cells are sized so at least three fit across the shorter display side, then the
            // width is divided evenly: for 1000 by 1920 pixels, min(333, 640) gives 333, 1000 /
            // 333 gives 3 columns, the remainder raises that to 4, and the final size is 1000 / 4
            // = 250.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;
            if (spanCount < (double) display.getWidth() / (double) thumbnailSize) {
                spanCount += 1;
            }
            thumbnailSize = display.getWidth() / spanCount;

            // Fixed size is declared because the list content is set once from resources and does
            // not change the view's own size.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.layoutManager = layoutManager;
            recyclerView.setLayoutManager(this.layoutManager);

            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutMode == 1) {
                // Spacing is added only in grid mode, where cells sit side by side.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The ad container is looked up here and again in onDelayedAdLoad, which retries the load
        // later through the same loader call.
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; skipping it would leave the receiver registered
        // after the activity is gone.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2, the wallpaper storage request, is handled here; other codes go to
        // the base class.
        switch (requestCode) {
            case 2: {
                // An empty result array means the request was interrupted, so the wallpaper is
                // applied only on an explicit grant.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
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
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Returns a MediaStore content Uri for the file: the existing row whose data path matches,
     * such as id 42 giving the images base Uri with "/42" appended, or a newly inserted row when
     * none exists yet. Returns null if there is no row and the file does not exist, for example
     * when the export copy failed.
     */
    private static Uri findMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both the found and not-found paths before returning.
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    private static String uniqueFileName(String path, String baseName, String extension) {
        int counter = 0;
        String fullName = baseName + extension;
        File file = new File(path, fullName);
        while (file.exists()) {
            counter++;
            fullName = baseName + counter + extension;
            file = new File(path, fullName);
        }

        return  "file://" + path + File.separator + fullName;
    }

    /**
     * Streams the asset into the file in 8 KiB chunks through buffered streams; any IOException is
     * logged and rethrown so exportPhoto can delete the file and tell the user.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file)
            throws IOException {
        final int bufferLength = 8 * 1024;
        InputStream is = null;
        OutputStream os = null;

        try {
            byte[] buffer = new byte[bufferLength];
            is = new BufferedInputStream(assetFileDescriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(file));
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed in finally so file handles are released on success and on
            // failure.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
}
