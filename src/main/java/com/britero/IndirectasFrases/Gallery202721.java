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
import android.content.res.AssetManager;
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
 * Activity for the gallery photos index.
 */
public class Gallery202721 extends AndromoActivity implements ItemClickListener {

    // Flag for whether wallpaper setting is enabled for pictures in this activity.
    private static boolean isWallpaperEnabled = !BuildFeatures.isWallpaperDisabled();

    // Flag for whether share option is enabled for pictures in this activity.
    private static boolean isShareEnabled = true;

    // Helper used to decide whether the parent activity is reachable.
    private static AndromoActivity.ActivityParentChecker navigationHelper = new AndromoActivity.ActivityParentChecker();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter adapter;

    // Variables to handle setting picture/wallpaper.
    int permissionRequestCode;
    private int pendingItemId;

    /**
     * -1 means not resolved yet; onCreate resolves it once per instance.
     */
    int themeResId = -1;

    private int lastSavedPosition = -1;

    // Flag to keep track of wallpaper setting action.
    private boolean wallpaperChangePending = false;

    // Receiver for receiving broadcasted event when wallpaper on device changes.
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    // Variables for the RecyclerView grid.
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 0 selects a list and 1 a grid; any other value falls back to a list. The spacing decoration
     * is added only for the grid.
     */
    private int layoutType = 1;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery202721_activity_title);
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
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Receiver for receiving broadcasted event when the system wallpaper changes.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // ACTION_WALLPAPER_CHANGED also fires for changes made elsewhere. The flag limits the
            // toast to changes this activity started, and clearing it shows the toast once per
            // change.
            if (wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperChangePending = false;
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // An item id of -1 is RecyclerView.NO_POSITION from getAdapterPosition, meaning the holder
        // had no bound item when the menu was built. Such items get the default handling.
        if (itemId == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                // Set as wallpaper option.
                if (isWallpaperEnabled) {
                    // The item is kept in a field because the permission result arrives later, in
                    // onRequestPermissionsResult, which resumes with pendingItemId. Both request
                    // paths use code 2, the case handled there.
                    permissionRequestCode = 2;
                    pendingItemId = itemId;
                    // Write permission is needed because setAsWallpaper goes through setPictureAs
                    // from Android 2.3 on, and that copies the asset into the public Pictures
                    // folder before offering it.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

                                @Override
                                public final void onClick(DialogInterface dialogInterface, int which) {
                                    // The same listener serves both buttons. Only the positive one
                                    // requests the permission, so cancelling leaves nothing to
                                    // resume.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery202721.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                }
                            };
                            // shouldShowRequestPermissionRationale is true after an earlier
                            // denial, so the explanation is shown before asking again.
                            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        setAsWallpaper(pendingItemId);
                    }
                }
                return true;
            // Group 2 is consumed without action; the menu built in PhotoViewHolder never adds it.
            case 2:
                return true;
            case 3:
                // Share image option.
                Intent shareIntent = null;
                if (isShareEnabled) {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    String path = getAssetPath(itemId);
                    if (path != "") {
                        // The asset path is appended to a content URI under this package's
                        // provider authority, so sharing does not write a copy to storage and
                        // needs no storage permission.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.britero.IndirectasFrases.provider.FileAssetProvider/" + path));
                        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    } else {
                        shareIntent = null;
                    }
                }
                // With sharing disabled or no asset path, no activity starts, but the menu item
                // still counts as handled.
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the receiver for wallpaper change events.
        registerReceiver(wallpaperChangeReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        if (themeResId == -1) {
            themeResId = ThemeResolver.resolve(Gallery202721.this);
        }

        setToolbarTitle(R.string.Gallery202721_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Thumbnails start at a third of the shorter screen side. The column count is then
            // rounded up and the size recomputed, so the columns fill the width exactly. For
            // 1000x1920: min(333, 640) = 333, 1000 / 333 = 3, and 3 < 3.003 gives 4 columns of
            // 1000 / 4 = 250. For 1920x1080: 360, then 5 columns rounded up to 6, each 320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if ((double) columnCount < (double) display.getWidth() / (double) thumbnailSize) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // Use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView.
            recyclerView.setHasFixedSize(true);

            // Select layout type (list or grid).
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        // Load the ad into the content ad layout.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver call in onCreate. Moving either one to another
        // lifecycle callback breaks the pairing, and unregisterReceiver throws for a receiver that
        // is not registered.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty result array means the request was interrupted. It is handled like a
                // denial, and nothing is set.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                setAsWallpaper(pendingItemId);
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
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

    /**
     * Inflates the main content view of the activity.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Create a file in the device storage directory.
     *
     * @param position Position of the photo in the list.
     */
    private Uri saveImageToStorage(int position, boolean isWallpaper) {
        File file = null;
        Uri outputUri;

        // An empty asset path means the position has no photo file; nothing is saved and null is
        // returned.
        String inputFileName = getAssetPath(position);
        if (inputFileName == "") {
            return null;
        }

        Uri inputUri = Uri.parse(inputFileName);
        if (inputUri == null) {
            return null;
        }

        // The extension keeps its dot: a last segment of "photo.jpg" gives ".jpg".
        String name = inputUri.getLastPathSegment();
        String extension = name.substring(name.lastIndexOf("."));

        // Wallpaper copies always use the base name "wallpaper" with the asset's extension, and
        // buildUniqueFileUri numbers them: wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg. Other
        // copies keep the asset's own file name.
        if (isWallpaper) {
            if (name != null && !"".equals(name)) {
                extension = name.substring(name.lastIndexOf("."));
                name = "wallpaper";
            } else {
                name = "wallpaper";
                extension = ".jpg";
            }
        } else {
            if (name != null && !"".equals(name)) {
                // Retain original filename.
            } else {
                name = "image";
                extension = ".jpg";
            }
        }

        // Get the path to save the image if not already existing.
        File picturesFolder;
        // From Android 2.2 the public Pictures directory comes from the platform. Older releases
        // build the same layout under the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // Android 2.2+ path.
            picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Indirectas Frases");
        } else {
            // Android 2.1 and earlier path.
            picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Indirectas Frases");
        }
        // mkdirs also creates any missing parent folders.
        if (!picturesFolder.exists()) {
            picturesFolder.mkdirs();
        }
        String filePath = picturesFolder.getAbsolutePath();
        if (filePath != null) {
            // Existing files are never overwritten; a free name is chosen first.
            String fileUriPath = buildUniqueFileUri(filePath, name, extension);
            if (fileUriPath != null) {
                outputUri = Uri.parse(fileUriPath);
                if (outputUri != null) {
                    file = new File(outputUri.getPath());
                }
            } else {
                outputUri = null;
            }
        } else {
            outputUri = null;
        }

        // Copy the file using our utility method
        if (file != null) {
            try {
                // Use the asset path to get the AssetFileDescriptor.
                AssetFileDescriptor afd = getResources().getAssets().openFd(inputFileName);
                copyAssetToFile(afd, file);
                // The media scanner broadcast makes the new file visible to gallery apps and to
                // the MediaStore query in getMediaStoreUri.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
            } catch (IOException e) {
                e.printStackTrace();
                // No partial copy is left to be indexed and offered, and the user is told.
                file.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        return outputUri;
    }

    /**
     * Get a content URI for a file, or create a new content URI if the file does not exist already in the device MediaStore.
     *
     * @return The content URI for the image file.
     */
    private static Uri getMediaStoreUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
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
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    /**
     * Builds the file URI string for a file, so it's unique compared to other files on the disk (by adding incremented id to file names).
     *
     * @return The unique file URI string.
     */
    private static String buildUniqueFileUri(String basePath, String name, String extension) {
        String newName = name + extension;
        File file = new File(basePath, newName);
        int id = 0;

        while (file.exists()) {
            // Numbers start at 1 after the bare name and rise until a free name is found. With
            // wallpaper.jpg and wallpaper1.jpg present, the result ends in wallpaper2.jpg.
            id++;
            newName = name + id + extension;
            file = new File(basePath, newName);
        }

        return "file://" + basePath + File.separator + newName;
    }

    /**
     * Copy file from the local asset to specified file on the device.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));

            int read;
            // read returns -1 at end of stream. Only the bytes read in each pass are written, so a
            // final partial 8 KB buffer is not padded.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                // Both streams are closed here whether or not the copy succeeded. An error while
                // closing is rethrown to the caller.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Gets the string path for the provided list index position.
     *
     * @param position The index of the item.
     * @return The string path for the provided list index position.
     */
    private String getAssetPath(int position) {
        // Positions index this array, while PhotoAdapter draws thumbnails from
        // Gallery202721_photo_index_files. Both arrays must list the same photos in the same
        // order, or the menu and the detail screen act on a different image than the one shown.
        // The position must lie within the array.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery202721_photo_files);
        String inputFile = "";
        if (!photoFiles[position].equals("")) {
            // Asset paths are relative to the assets root: an entry "a.jpg" gives
            // "Gallery202721/gallery_7/a.jpg".
            inputFile = "Gallery202721/gallery_7/" + photoFiles[position];
        }
        return inputFile;
    }

    /**
     * Sets a given image as the wallpaper on the device.
     *
     * @param position The position of the item in the photo list.
     */
    private void setAsWallpaper(int position) {
        if (isWallpaperEnabled) {
            // From Android 2.3 on, or when the helper asks for it, offer the image through a chooser.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useSetAsChooser()) {
                // From Android 2.3 on this branch is always taken. The direct WallpaperManager
                // path below runs only on older releases, and only when
                // WallpaperHelper.useSetAsChooser() is false.
                setPictureAs(position);
                return;
            }

            String inputFileName = getAssetPath(position);
            if (inputFileName != "") {
                // The flag is raised before setStream so the change broadcast that follows is
                // recognised. It is lowered again if opening or setting the stream fails.
                wallpaperChangePending = true;
                AssetManager assetManager = getResources().getAssets();
                InputStream inputStream;
                try {
                    inputStream = assetManager.open(inputFileName);
                    try {
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }

                    // Log analytics data.
                    getActivityTitleForAnalytics();
                    Analytics.logEvent("Photo", "Set as wallpaper", inputFileName);
                } catch (IOException e) {
                    wallpaperChangePending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Offers a given image to other apps through a "set as" chooser, falling back to the Wallpaper Manager.
     *
     * @param position The position of the item in the photo list.
     */
    private void setPictureAs(int position) {
        if (isWallpaperEnabled) {
            Uri outputUri;
            String inputFileName = getAssetPath(position);
            if (inputFileName != "") {
                // isWallpaperEnabled is always true here, so the copy is always saved under the
                // "wallpaper" base name.
                outputUri = saveImageToStorage(position, isWallpaperEnabled);
            } else {
                return;
            }

            // The copy is looked up in, or added to, MediaStore so the receiving app gets a
            // content URI. With no row and no file, nothing is offered.
            Uri mediaStorageUri = getMediaStoreUri(this, new File(outputUri.getPath()));
            if (mediaStorageUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(mediaStorageUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The read and write grants cover mediaStorageUri for whichever app the user
                // picks.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                String activityChooserTitle = getString(R.string.set_as_chooser_title);
                Intent chooser = Intent.createChooser(intent, activityChooserTitle);
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Log analytics data.
                getActivityTitleForAnalytics();
                Analytics.logEvent("Photo", "Set picture as", inputFileName);

                // If no app takes ACTION_ATTACH_DATA, the image goes to WallpaperHelper's
                // alternative setter, or else is set directly from the asset through
                // WallpaperManager.
                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // No activity can take the image; use the helper's alternative or the Wallpaper Manager.
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.runFallback(this);
                    } else {
                        // Fall back to the Wallpaper Manager.
                        try {
                            if (inputFileName != "") {
                                wallpaperChangePending = true;
                                AssetManager assetManager = getResources().getAssets();
                                InputStream inputStream;
                                try {
                                    inputStream = assetManager.open(inputFileName);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(inputStream);
                                    } finally {
                                        inputStream.close();
                                    }

                                    // Log analytics data.
                                    getActivityTitleForAnalytics();
                                    Analytics.logEvent("Photo", "Set as wallpaper", inputFileName);
                                } catch (IOException ex) {
                                    wallpaperChangePending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException ex) {
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    /**
     * Event handler for when an image item is clicked.
     *
     * @param position The position of the item in the photo list.
     */
    public final void onItemClick(int position) {
        Class contentPhotoClass;
        try {
            String className = "com.britero.IndirectasFrases.Gallery202721_Content";
            // The detail activity is looked up by name at run time. If the class is absent, the
            // click is ignored.
            contentPhotoClass = Class.forName(className);
            Intent i = new Intent(this, contentPhotoClass);
            // If a Gallery202721_Content is already in the task, the activities above it are
            // closed instead of a second copy being stacked on top.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // "index_position" carries the adapter position, the same index used for the photo
            // file arrays.
            i.putExtra("index_position", position);
            ActivityLauncher.launch(Gallery202721.this, i);
        } catch (ClassNotFoundException e) {
            // Do nothing.
        }
    }

    /**
     * Adapter for displaying gallery images in a RecyclerView grid.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        // Variables to handle image thumbnails.
        private int thumbnailSize;
        int photoArrayResId = R.array.Gallery202721_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private ImageLoader imageLoader = null;

        // Handle touch events for image item.
        private ItemClickListener itemClickListener;

        // Inflater to create views for the RecyclerView grid items.
        private final LayoutInflater inflater;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();

            // Initialize the photo file paths.
            photoFiles = resources.getStringArray(photoArrayResId);

            // Save the grid item thumbnail size.
            this.thumbnailSize = thumbnailSize;

            // Save the item click listener.
            itemClickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                // Build the image location path.
                String inputFileName = "Gallery202721/gallery_7/" + photoFiles[position];
                ImageLoadRequest loadRequest = new ImageLoadRequest(viewHolder.thumbnail, inputFileName);

                // Store the image's location in the image view's tag.
                viewHolder.thumbnail.setTag(inputFileName);
                // When loadImage returns a drawable at once, it is shown and the tag is cleared.
                // Otherwise the tag keeps the path while loadRequest is outstanding, recording
                // which image this view expects.
                BitmapDrawable drawable = imageLoader.load(inputFileName, loadRequest);
                if (drawable != null) {
                    viewHolder.thumbnail.setImageDrawable(drawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(viewItem, thumbnailSize, itemClickListener);
        }

        /**
         * Custom view item for displaying grid photos.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            // Variables to handle image thumbnails.
            ImageView thumbnail = null;

            // Handle touch events for image item.
            private ItemClickListener clickListener;

            // Constructors
            public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // Long-press is wired up only when at least one menu option exists, so an empty
                // menu is never shown.
                if (Gallery202721.isWallpaperEnabled || Gallery202721.isShareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // LinearLayout.LayoutParams fit only a LinearLayout parent, so the thumbnail
                    // in index_grid_entry must sit directly in one. Thumbnails are square,
                    // thumbnailSize pixels per side.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(lp);
                }
            }

            /**
             * Event handler for when an image item is clicked.
             *
             * @param view The clicked image view.
             */
            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition returns -1 when the holder is not bound to an item, and
                    // that value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            /**
             * Event handler for showing context menu when user long-clicks on a photo.
             */ public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The adapter position doubles as the menu item id. Group ids 1 (wallpaper) and 3
                // (share) must match the switch in onContextItemSelected.
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                if (isWallpaperEnabled) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (isShareEnabled) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
