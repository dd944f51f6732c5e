/*
 * Shows the bundled photo assets as a grid of square thumbnails in a RecyclerView, opens a detail
 * activity for a tapped photo, and offers set-as-wallpaper and share from a long-press context
 * menu. Each context menu item carries its action as the group id and the adapter position as the
 * item id, and onContextItemSelected dispatches on both. Setting a wallpaper first needs the
 * external storage write permission: the position is parked in pendingPosition until
 * onRequestPermissionsResult resumes it. From there the photo is either exported to the public
 * Pictures folder, registered in MediaStore and offered through an "attach data" chooser, or
 * streamed straight into WallpaperManager. The wallpaperPending flag links a request to the
 * receiver registered in onCreate, which shows one success toast per request when the system
 * reports a wallpaper change.
 */
package com.britero.IndirectasFrases;

import android.Manifest;
import android.app.Dialog;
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
 * Activity for the photo gallery index.
 */
public class Gallery178511 extends AndromoActivity implements ItemClickListener  {

    /** Whether or not photos can be set as wallpaper. False when the build feature is enabled. */
    private static boolean canSetWallpaper = !BuildFeatures.isWallpaperDisabled();
    /** Whether or not photos can be shared. */
    private static boolean canShare = true;

    /** Helper object to check if the Parent Activity is reachable. */
    private static AndromoActivity.ActivityParentChecker parentChecker = new AndromoActivity.ActivityParentChecker();

    /** The theme resource id */
    int themeResId = -1;

    private int selectedIndex = -1;
    /** Whether or not a request to set the wallpaper is still pending. */
    private boolean wallpaperPending = false;
    /** A broadcast receiver that informs this activity when the wallpaper has been changed. */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();

    /**
     * Position of the photo waiting for the storage permission; it is stored before the request so
     * the asynchronous result can resume with the same photo.
     */
    private int pendingPosition;
    /**
     * Set to 2 before the rationale dialog is shown; the dialog's OK button passes it to
     * requestPermissions, and onRequestPermissionsResult only acts on code 2.
     */
    int permissionRequestCode;

    /**
     * Save a photo asset to the local storage, and return its URI
     * @param position The position in the content, of the photo
     * @return A Uri to the saved file
     */
    private Uri exportPhoto(int position, boolean asWallpaper) {
        // getPhotoAssetPath returns the literal "" for a blank array entry, so this check leaves
        // nothing to export and returns null.
        String assetPath = getPhotoAssetPath(position);
        if (assetPath == "" ) return null;
        File dstFile = null;
        // Get the file name to use for the dir and for the URI
        Uri assetUri = Uri.parse(assetPath);
        Uri photoUri = null;
        if (assetUri != null) {
            // The asset's last path segment supplies both the name and the extension, which runs
            // from the last dot: a path ending in sunset.jpg gives fileName "sunset.jpg" and ext
            // ".jpg".
            String fileName = assetUri.getLastPathSegment();
            String ext = fileName.substring(fileName.lastIndexOf("."));

            // For a wallpaper export the base name is replaced by "wallpaper" and the asset's
            // extension is kept, so repeated exports become wallpaper.jpg, wallpaper1.jpg and so
            // on; an empty name falls back to wallpaper.jpg.
            if (asWallpaper) {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "wallpaper";
                    ext = ".jpg";
                } else {
                    ext = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                }
            } else {
                // For an ordinary export an empty name falls back to image.jpg.
                if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    ext = ".jpg";
                }
            }

            File dir;
            // Froyo and later ask for the public Pictures directory; older builds assemble the
            // same Pictures path under the external storage root by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                dir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), File.separator + "Indirectas Frases");
            } else {
                dir = new File(Environment.getExternalStorageDirectory() +
                        File.separator + "Pictures"  + File.separator + "Indirectas Frases");
            }

            // The folder and any missing parents are created on the first export.
            if (!dir.exists()) {
                dir.mkdirs();
            }


            String dirPath = dir.getAbsolutePath();

            if (dirPath != null) {
                String filePath = uniqueFileUri(dirPath, fileName, ext);
                photoUri = null;
                if (filePath != null) {
                    photoUri = Uri.parse(filePath);
                    if (photoUri != null) {
                        dstFile = new File(photoUri.getPath());
                    }
                }
            }

            // dstFile stays null only when no directory path or file URI could be built, and in
            // that case nothing is copied.
            if (dstFile != null) {
                // Export the asset
                try {
                    AssetManager assetManager = getResources().getAssets();
                    // openFd throws FileNotFoundException, an IOException, for assets stored
                    // compressed in the APK, so that case also lands in the catch below.
                    AssetFileDescriptor fd = assetManager.openFd(assetPath);
                    copyAssetToFile(fd, dstFile);

                    // Ask the media scanner to pick up the new file
                    Intent mediaRequest = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
                    sendBroadcast(mediaRequest);
                } catch (IOException e) {
                    // photoUri is still returned after a failure; because the file is deleted,
                    // findOrInsertMediaUri then yields null unless that path was already indexed.
                    e.printStackTrace();
                    // No partial copy is left to be indexed and offered, and the user is told.
                    dstFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        // Null when the asset path is empty or no destination could be built.
        return photoUri;
    }

    /**
     * Maps a file to a MediaStore image content URI. It looks up a row whose DATA column equals
     * the absolute path and builds the URI from that row's _ID; failing that, it inserts a new row
     * for an existing file; otherwise it returns null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        final String filePath = file.getAbsolutePath();
        Uri out = null;
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { filePath }, null);
        // moveToFirst is false when there are zero rows; if several rows share the path, only the
        // first is used.
        if (cursor != null && cursor.moveToFirst()) {
            // Request the media's Uri through its known ID
            int idCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            int mediaID = cursor.getInt(idCol);
            out = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(mediaID));

        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
            out = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed on both the found and the insert branches.
        if (cursor != null) {
            cursor.close();
        }
        return out;
    }

    private static String uniqueFileUri(String directory, String basename, String extension) {
        String filename = basename + extension;

        File file = new File(directory, filename);
        int i = 0;
        while (file.exists()) {
            i++;
            filename = basename + i + extension;
            file = new File(directory, filename);
        }

        return "file://" + directory + File.separator + filename;
    }

    /**
     * Copy content from an asset file
     * @param fd The AssetFileDescriptor for the asset.
     * @param file The File to copy the content to
     * @throws IOException if reading, writing or closing fails
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File file) throws IOException {
        int count;
        // The copy runs in 8 KB chunks; count is the number of bytes actually read, so the last
        // partial chunk is written exactly.
        byte[] data = new byte[8192];
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            while ((count = in.read(data)) != -1) {
                out.write(data, 0, count);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown so exportPhoto can delete the partial file and show the
            // failure toast.
            throw e;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }


    /**
     * Return the asset path for a photo, or an empty string.
     */
    private String getPhotoAssetPath(int position) {
        // The adapter draws its grid from the photo_index_files array, but a click or menu
        // position indexes photo_files, so both arrays must match in order and length; an
        // out-of-range position throws ArrayIndexOutOfBoundsException.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery178511_photo_files);
        if (!photoFiles[position].equals("")) {
            StringBuilder path = new StringBuilder();
            // The same folder prefix is used by onBindViewHolder, so a position resolves to the
            // same directory in both places.
            path.append("Gallery178511/gallery_5/");
            path.append(photoFiles[position]);
            return path.toString();
        }

        return "";
    }

    /**
     * On Gingerbread and later, or when WallpaperHelper.useSetAsChooser() allows it, control
     * passes to setPictureAs. Otherwise the asset is streamed straight into
     * WallpaperManager.setStream.
     */
    private void setAsWallpaper(int position) {
        if (!canSetWallpaper) return;

        // Use the "set picture as" chooser unless this is a pre-Gingerbread device
        // without helper support.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
                WallpaperHelper.useSetAsChooser())) {
            setPictureAs(position);
            return;
        }

        String assetPath = getPhotoAssetPath(position);
        if (assetPath == "") return;

        try {
            // The flag is raised before setStream, so the wallpaper-changed broadcast that follows
            // is reported as success by WallpaperChangedReceiver.
            wallpaperPending = true;
            AssetManager assetManager = getResources().getAssets();
            InputStream inputStream = assetManager.open(assetPath);

            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            try {
                wallpaperManager.setStream(inputStream);
            } finally {
                // The asset stream is closed whether or not setStream throws.
                inputStream.close();
            }

            getActivityTitleForAnalytics();

            Analytics.logEvent("Photo",
                    "Set as wallpaper",
                    assetPath);
        } catch (IOException e) {
            // The flag is cleared on failure, so a later wallpaper change made elsewhere does not
            // show a success toast.
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }

    private void setPictureAs(int position) {
        if (!canSetWallpaper) return;

        String assetPath = getPhotoAssetPath(position);
        if (assetPath == "") return;

        // The guard above makes canSetWallpaper true here, so the export is always named as a
        // wallpaper file with the asset's extension.
        Uri picUri = exportPhoto(position, canSetWallpaper);

        Uri exportUri = findOrInsertMediaUri(this, new File(picUri.getPath()));
        if (exportUri == null) return;

        Intent targetIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        targetIntent.setDataAndType(exportUri, "image/*");
        targetIntent.putExtra("mimeType", "image/*");
        // The read and write grants let the receiving app open the content URI it was sent.
        targetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent intent = Intent.createChooser(targetIntent, getString(R.string.set_as_chooser_title));
        // NEW_TASK is added to the chooser intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        getActivityTitleForAnalytics();

        Analytics.logEvent("Photo",
                "Set picture as",
                assetPath);


        // Launch the activity, but catch if no app can handle it, and fall back
        // to the wallpaper setting code.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can handle the chooser, WallpaperHelper's fallback takes priority over
            // the direct WallpaperManager path below.
            if (WallpaperHelper.hasFallback()) {
                WallpaperHelper.runFallback(this);
                return;
            }

            try {
                if (assetPath == "") return;

                // The same direct path as setAsWallpaper: raise the pending flag, stream the asset
                // into WallpaperManager, and log the event.
                wallpaperPending = true;
                AssetManager assetManager = getResources().getAssets();
                InputStream inputStream = assetManager.open(assetPath);

                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                try {
                    wallpaperManager.setStream(inputStream);
                } finally {
                    inputStream.close();
                }

                getActivityTitleForAnalytics();

                Analytics.logEvent("Photo",
                        "Set as wallpaper",
                        assetPath);
            } catch (IOException e2) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            } catch (NullPointerException e2) {
                return;
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        try {
            // The detail activity is loaded by class name, so if that class cannot be found the
            // click is ignored.
            Class<?> newActivityClass = Class.forName("com.britero.IndirectasFrases.Gallery178511_Content");
            Intent intent = new Intent(this, newActivityClass);
            // CLEAR_TOP brings an existing detail activity forward instead of stacking a new one,
            // and index_position tells it which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // The detail activity is not available; ignore the click.
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery178511_activity_title);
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
        // Context menu items encode the action as the group id and the adapter position as the
        // item id. For example, long-pressing the third thumbnail and choosing share gives group
        // 3, id 2.
        int groupId = item.getGroupId();
        int position = item.getItemId();

        // -1 is RecyclerView.NO_POSITION, which getAdapterPosition returns when the holder has no
        // position; such items are left to the superclass.
        if (position == -1) {
            return super.onContextItemSelected(item);
        }

        switch(groupId) {
            case Menu.NONE:
                return super.onContextItemSelected(item);

            case 1: // Set as wallpaper
                if (canSetWallpaper) {
                    // The code and position are stored before any permission request, because the
                    // answer arrives later in onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    pendingPosition = position;

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // shouldShowRequestPermissionRationale is true after the user has denied
                        // the permission before, so an explanation dialog comes first.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String msg = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int clickedIndex) {
                                    // Only the OK button requests the permission; Cancel dismisses
                                    // the dialog and nothing else happens.
                                    switch (clickedIndex) {
                                        case Dialog.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery178511.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            (new AlertDialog.Builder(this))
                                    .setMessage(msg)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                        } else {
                            // The literal 2 matches permissionRequestCode and the case handled in
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        // With the permission already granted the request goes straight on,
                        // without the asynchronous round trip.
                        setAsWallpaper(pendingPosition);
                    }
                }
                return true;

            // Group 2 is consumed with no action; onCreateContextMenu adds only groups 1 and 3.
            case 2:
                return true;

            case 3: // Share
                if (canShare) {
                    Intent shareIntent = null;
                    if (canShare) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");

                        String assetPath = getPhotoAssetPath(position);
                        if (assetPath != "") {
                            StringBuilder shareString = new StringBuilder();
                            shareString.append("content://");
                            shareString.append("com.britero.IndirectasFrases");
                            shareString.append(".provider.");
                            shareString.append("FileAssetProvider");
                            shareString.append("/");
                            shareString.append(assetPath);
                            Uri shareUri = Uri.parse(shareString.toString());
                            sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                            shareIntent =  Intent.createChooser(
                                    sendIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    } else {
                        shareIntent = null;
                    }

                    // shareIntent is null when the photo's asset path is empty, and then nothing
                    // is launched.
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered here and unregistered in onDestroy, so it stays live for the
        // whole lifetime of the activity.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        registerReceiver(wallpaperReceiver, intentFilter);

        // -1 means the theme has not been resolved yet.
        if (themeResId == -1) {
            themeResId = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery178511_activity_title);

        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Each thumbnail starts at a third of the shorter screen side. The column count is
            // then rounded up so that the columns fill the width, and the size is recomputed to
            // fit. For example, 1000x1800 gives min(333,600)=333, then 1000/333=3, and 3 < 3.003
            // raises it to 4, so each thumbnail is 1000/4=250. With 1080x1920 the result stays at
            // 3 columns of 360.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutType is initialised to 1 and not changed in this class, so the grid branch is
            // taken.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity is passed in as the click listener, so a tap on a thumbnail comes back
            // to onItemClick.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }
            recyclerView.setAdapter(adapter);
        }
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // The ad is reloaded into the same container used in onCreate.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // This pairs with the registerReceiver call in onCreate; without it the receiver would
        // outlive the activity.
        unregisterReceiver(wallpaperReceiver);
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
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes with the position stored before the request; a denial or a cancelled
                    // request does nothing.
                    setAsWallpaper(pendingPosition);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode,
                        permissions, grantResults);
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
        // The layout must contain the recycler and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    /** The RecyclerView widget */
    protected RecyclerView recyclerView;
    /** The RecyclerView's LayoutManager */
    protected RecyclerView.LayoutManager layoutManager;
    /** The data adapter for the RecyclerView */
    PhotoAdapter adapter;
    /**
     * The thumbnail size and column count are both computed from the display size in onCreate.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /** The PhotoAdapter show a grid view */
    private int layoutType = 1;
    /** A broadcast receiver that informs this activity when the wallpaper has been changed. */
    final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only changes that follow this activity's own request show a toast, and the flag is
            // cleared so each request shows at most one.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    public static final class PhotoAdapter
            extends RecyclerView.Adapter {

        /**
         * The loader instance is obtained from ImageLoader.getInstance.
         */
        private ImageLoader imageLoader = null;
        private final LayoutInflater inflater;
        Resources resources;

        /**
         * This is a different array from the photo_files array that getPhotoAssetPath reads, but
         * positions are shared between the two.
         */
        int photoArrayResId = R.array.Gallery178511_photo_index_files;
        String[] photoFiles;

        private int thumbnailSize;

        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoViewHolder viewHolder = (PhotoViewHolder)holder;

            // While no image has been set, the thumbnail's tag holds the asset path. If load
            // returns a drawable directly, it is shown and the tag is cleared.
            if (viewHolder != null && viewHolder.thumbnail != null) {
                StringBuilder assetPathBuilder = new StringBuilder();
                assetPathBuilder.append("Gallery178511/gallery_5/");
                assetPathBuilder.append(photoFiles[position]);
                String assetPath = assetPathBuilder.toString();

                ImageLoadRequest request = new ImageLoadRequest(viewHolder.thumbnail, assetPath);
                viewHolder.thumbnail.setTag(assetPath);
                BitmapDrawable image = imageLoader.load(assetPath, request);
                if (image != null) {
                    viewHolder.thumbnail.setImageDrawable(image);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);

            // Every holder gets the same square size computed by the activity.
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

        /**
         * A ViewHolder for the Grid View
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements
                View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int size, ItemClickListener listener) {
                super(itemView);
                clickListener = listener;

                itemView.setOnClickListener(this);
                // The context menu listener is attached only if at least one menu action is
                // enabled.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // LinearLayout parameters are used, so the thumbnail's parent in
                    // index_grid_entry must be a LinearLayout.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // The position can be -1 (NO_POSITION), and it is passed on unchanged as the
                    // index_position extra.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu,
                                                  View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes each item's id, and the group ids 1 and 3 match the
                // wallpaper and share cases in onContextItemSelected.
                int pos= getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, pos, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

}
