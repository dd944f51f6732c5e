/*
 * Shows a grid of square thumbnails for images packed in the app's assets, taking file names from
 * string array resources; a tap opens a detail activity with the item position, and a long press
 * offers set-as-wallpaper and share. onCreate sizes the cells from the display and wires the
 * nested GalleryAdapter, whose holders pass clicks back to the activity through ItemClickListener
 * and store the position as the context menu item id. Setting a wallpaper first checks write
 * permission, keeping the position in pendingPosition until onRequestPermissionsResult, then
 * copies the asset into the public Pictures folder, registers it with MediaStore and offers it
 * through an ACTION_ATTACH_DATA chooser, with WallpaperManager as a fallback. The wallpaperPending
 * flag is shared between the direct-set paths and a receiver registered in onCreate and
 * unregistered in onDestroy, which shows a success toast when the system reports a wallpaper
 * change.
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

public class Gallery202733 extends AndromoActivity implements ItemClickListener {
	/**
	 * Static, so the holders and their context menus read the same setting as the activity; when
	 * it and shareEnabled are both false, no context menu listener is attached at all.
	 */
	private static boolean wallpaperEnabled = ! BuildFeatures.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	private static AndromoActivity.ActivityParentChecker parentChecker = new AndromoActivity.ActivityParentChecker();
	/**
	 * -1 marks the theme as not yet resolved, so onCreate resolves it only once per instance.
	 */
	int themeResId = -1;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	GalleryAdapter adapter;
	private int selectedPosition = -1;
	/**
	 * Thumbnails come from the photo_index_files array, while getAssetPath reads photo_files, so
	 * the two arrays must have the same length and order for a position to name the same image in
	 * both.
	 */
	public static final class GalleryAdapter extends RecyclerView.Adapter {
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private ItemClickListener listener = null;
			public ThumbnailHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
				super(itemView);
				this.listener = listener;
				itemView.setOnClickListener(this);
				// The listener is attached only when at least one action exists, so a long press
				// never opens a menu that has just a header.
				if (wallpaperEnabled || shareEnabled) {
				    itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Each thumbnail is forced to thumbnailSize in both directions, which keeps
					// every grid cell square.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}
			@Override
			public void onClick(View view) {
				int position = getAdapterPosition();
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
				    // The adapter position is passed as the item id, so onContextItemSelected gets
				    // the position from getItemId and tells the action apart by the group id.
				    menu.add(CONTEXT_MENU_ITEMS_GROUP_WALLPAPER, position, CONTEXT_MENU_ORDER_WALLPAPER, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
				    menu.add(CONTEXT_MENU_ITEMS_GROUP_SHARE, position, CONTEXT_MENU_ORDER_SHARE, R.string.photo_context_menu_share);
				}
			}
		}
		private final LayoutInflater inflater;
		private ItemClickListener clickListener = null;
		private int thumbnailSize;
		private ImageLoader imageLoader = null;
		int photoFilesRes = R.array.Gallery202733_photo_index_files;
		Resources resources;
		String[] photoFiles;
		public GalleryAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = ImageLoader.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = this.resources.getStringArray(this.photoFilesRes);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = listener;
		}
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View itemView = inflater.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(itemView, this.thumbnailSize, this.clickListener);
		}
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
			if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
				String asset = "Gallery202733/gallery_9/"+photoFiles[position];
				ImageLoadRequest loadRequest = new ImageLoadRequest(thumbnailHolder.thumbnail, asset);
				// The tag records which asset this view now expects; when load returns a drawable
				// at once it is shown and the tag is cleared, otherwise the tag stays set
				// alongside the request that holds the view.
				thumbnailHolder.thumbnail.setTag(asset);
				BitmapDrawable drawable = imageLoader.load(asset, loadRequest);
				if (drawable != null) {
					thumbnailHolder.thumbnail.setImageDrawable(drawable);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}
		@Override
		public final int getItemCount() {
			return this.photoFiles.length;
		}
	}
	/**
	 * Wallpaper uses group 1 and share uses group 3, while onContextItemSelected also consumes
	 * group 2 with no action; both orders are 0, so the items appear in the order they are added.
	 */
	private static final int CONTEXT_MENU_ITEMS_GROUP_WALLPAPER = 1;
	private static final int CONTEXT_MENU_ITEMS_GROUP_SHARE = 3;
	private static final int CONTEXT_MENU_ORDER_WALLPAPER = 0;
	private static final int CONTEXT_MENU_ORDER_SHARE = 0;
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * Fixed at 1, so onCreate always builds the grid layout and adds the spacing decoration.
	 */
	private final int layoutMode = 1;
	@Override
	public final void onItemClick(int position) {
		try {
			// Loading the detail class by name means a missing class only makes the tap do
			// nothing, because ClassNotFoundException is caught; CLEAR_TOP brings an existing
			// detail instance forward instead of stacking another.
			Class<?> detailActivityClass = Class.forName("com.britero.IndirectasFrases.Gallery202733_Content");
			Intent detailIntent = new Intent(this, detailActivityClass);
			detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			detailIntent.putExtra("index_position", position);
			ActivityLauncher.launch(this, detailIntent);
		} catch (ClassNotFoundException e) {
		}
	}
	protected String getActivityTitleForAnalytics() {
		return Gallery202733.this.getString(R.string.Gallery202733_activity_title);
	}
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	protected boolean isDetailActivity() {
		return false;
	}
	protected boolean isParentReachable() {
		if (!parentChecker.isReachable(this, "material")) {
			return false;
		}
		return true;
	}
	protected boolean isToolbarEnabled() {
		return true;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The position travels as the item id; NO_POSITION means the holder had no adapter
		// position when the menu was built.
		int position = item.getItemId();
		if (position != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
			case (CONTEXT_MENU_ITEMS_GROUP_WALLPAPER):
				if (wallpaperEnabled) {
					// Both values are kept in fields because the permission answer comes back
					// later in onRequestPermissionsResult, which reads pendingPosition.
					permissionRequestCode = PERMISSION_REQUEST_WALLPAPER;
					pendingPosition = position;
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// With a rationale to show, the request waits for OK in the dialog; Cancel
						// leaves the wallpaper unset.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener yesNoHandler = new DialogInterface.OnClickListener() {
								public final void onClick(DialogInterface dialog, int which) {
									switch (which){
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery202733.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										break;
									}
								}
							};
							AlertDialog.Builder yesNoDialogBuilder = new AlertDialog.Builder(this);
							yesNoDialogBuilder.setMessage(message).
							setPositiveButton(android.R.string.ok, yesNoHandler).
							setNegativeButton(android.R.string.cancel, yesNoHandler).create().show();
						} else {
							ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WALLPAPER);
						}
					} else {
						// Permission already granted, so the wallpaper is set at once with the
						// position stored just above.
						setWallpaper(pendingPosition);
					}
				}
				// The event is consumed even when wallpaper is disabled, so it never reaches
				// super.
				return true;
			case 2:
				// handled without any action
				return true;
			case (CONTEXT_MENU_ITEMS_GROUP_SHARE):
				if (shareEnabled) {
				    // getShareIntent returns null when the position has no file name, and then
				    // nothing is started.
				    Intent sendIntent = getShareIntent(position);
				    if (sendIntent != null) {
				        startActivity(sendIntent);
				    }
				}
				return true;
			}
		}
		// Reached for NO_POSITION or a group this switch does not handle.
		return super.onContextItemSelected(item);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered on every create and paired with the unregister in onDestroy; the receiver
		// only reacts while wallpaperPending is set.
		registerReceiver(wallpaperReceiver, wallpaperIntentFilter);
		if (themeResId == -1) {
			themeResId = ThemeResolver.resolve(this);
		}
		setToolbarTitle(R.string.Gallery202733_activity_title);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Example: a 1000×1920 display gives min(333, 640) = 333, 1000/333 = 3 columns, and
			// since 3 < 3.003 that rises to 4, so the final size is 1000/4 = 250 and the cells
			// fill the width; at 1080 wide, 360 divides evenly and 3 columns stay.
			thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
			columnCount = display.getWidth()/thumbnailSize;
			if (columnCount < ((double) display.getWidth())/thumbnailSize) {
				columnCount += 1;
			}
			thumbnailSize = display.getWidth()/columnCount;
			recyclerView.setHasFixedSize(true);
			// 0: list layout, 1: grid layout
			switch (layoutMode) {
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
			adapter = new GalleryAdapter(this, thumbnailSize, this);
			if (layoutMode == 1) {
				// The spacing decoration is added only for the grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
			}
			recyclerView.setAdapter(adapter);
		}
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		// The ad loads once here, and onDelayedAdLoad repeats it into the same layout.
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
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case (PERMISSION_REQUEST_WALLPAPER):
			// An empty result array, as for a cancelled request, leaves the wallpaper unset.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setWallpaper(pendingPosition);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
	private void setWallpaper(int position) {
		if (wallpaperEnabled) {
			// Only old devices set the wallpaper directly; the rest go through the "set as" chooser
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useSetAsChooser()) {
				setPictureAs(position);
			} else {
				String asset = getAssetPath(position);
				// getAssetPath returns its "" literal when the array entry is empty, so this
				// reference comparison catches a position with no file.
				if (asset == "") {
					return;
				}
				try {
					wallpaperPending = true;
					InputStream inputStream = getResources().getAssets().open(asset);
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
					try {
						wallpaperManager.setStream(inputStream);
					} finally {
						inputStream.close();
					}
					getActivityTitleForAnalytics();
					Analytics.logEvent("Photo", "Set as wallpaper", asset);
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	private void setPictureAs(int position) {
		if (wallpaperEnabled) {
			String asset = getAssetPath(position);
			if (asset == "") {
				return;
			}
			// The chooser targets get a MediaStore content URI for a copy in Pictures, not the
			// asset itself. With asWallpaper true the copy is named "wallpaper" plus a counter.
			Uri assetCopyUri = copyAssetToPictures(position, wallpaperEnabled);
			File assetCopy = new File(assetCopyUri.getPath());
			Uri contentUri = getMediaStoreUri(this, assetCopy);
			if (contentUri != null) {
				Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				wallpaperIntent.setDataAndType(contentUri, "image/*");
				wallpaperIntent.putExtra("mimeType", "image/*");
				// The grant flags let the app picked in the chooser open the MediaStore URI.
				wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				Intent wallpaperChooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
				wallpaperChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivityTitleForAnalytics();
				Analytics.logEvent("Photo", "Set picture as", asset);
				try {
					startActivity(wallpaperChooserIntent);
				} catch (ActivityNotFoundException e) {
					// With no activity able to take the chooser, a helper fallback runs if
					// available; otherwise the asset is set directly as in setWallpaper.
					if (WallpaperHelper.hasFallback()) {
						WallpaperHelper.runFallback(this);
					} else {
						try {
							if (asset == "") {
								return;
							}
							wallpaperPending = true;
							InputStream inputStream = getResources().getAssets().open(asset);
							WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
							try {
								wallpaperManager.setStream(inputStream);
							} finally {
								inputStream.close();
							}
							getActivityTitleForAnalytics();
							Analytics.logEvent("Photo", "Set as wallpaper", asset);
						} catch (IOException e1) {
							wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						} catch (NullPointerException e2) {
						}
					}
				}
			}
		}
	}
	/**
	 * Looks up the image row whose DATA column equals the absolute path and builds its URI from
	 * the _ID; with no row it inserts one holding only the path if the file exists, and returns
	 * null when the file is missing. The cursor is closed on both branches.
	 */
	private static Uri getMediaStoreUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath },
				null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else {
			if (cursor != null) cursor.close();
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}
	private Uri copyAssetToPictures(int position, boolean asWallpaper) {
		String assetName = getAssetPath(position);
		if (assetName == "") {
			return null;
		}
		Uri asset = Uri.parse(assetName);
		if (asset == null) {
			return null;
		}
		String fileName = asset.getLastPathSegment();
		// The extension keeps its dot, e.g. "a.png" gives ".png"; with asWallpaper true the copy
		// becomes "wallpaper.png" or a numbered variant.
		String fileExt = fileName.substring(fileName.lastIndexOf("."));
		if (asWallpaper) {
			if (fileName != null && !"".equals(fileName)) {
				fileExt = fileName.substring(fileName.lastIndexOf("."));
				fileName = "wallpaper";
			} else {
				fileName = "wallpaper";
				fileExt = ".jpg";
			}
		} else {
			if (fileName == null || "".equals(fileName)) {
				fileName = "image";
				fileExt = ".jpg";
			}
		}
		File dir;
		if (Build.VERSION.SDK_INT >= 8) {
			// The copy goes into an "Indirectas Frases" folder under the public Pictures
			// directory, created when it is missing.
			dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"Indirectas Frases");
		} else {
			dir = new File(Environment.getExternalStorageDirectory()+File.separator+"Pictures"+File.separator+"Indirectas Frases");
		}
		if (dir.exists() == false) {
			dir.mkdirs();
		}
		String destName = dir.getAbsolutePath();
		if (destName != null) {
			destName = uniqueFileName(destName, fileName, fileExt);
		}
		Uri dest = null;
		File destFile = null;
		if (destName != null) {
			dest = Uri.parse(destName);
			if (dest != null) {
				destFile = new File(dest.getPath());
			}
		}
		if (destFile != null) {
			try {
				// openFd throws FileNotFoundException, an IOException, for an asset stored
				// compressed, so such a file ends up in the catch below.
				AssetFileDescriptor assetFD = getResources().getAssets().openFd(assetName);
				copyAssetToFile(assetFD, destFile);
				// The scan broadcast asks the media scanner to index the new file.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dest);
				sendBroadcast(intent);
			} catch (IOException e) {
				e.printStackTrace();
				// No partial copy is left to be indexed and offered, and the user is told.
				destFile.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		// The URI is returned even when the copy failed and the file was deleted.
		return dest;
	}
	// Appends a counter to the name until no file with that name exists in the directory
	private static String uniqueFileName(String dirName, String fileName, String fileExt) {
		// Example: if "wallpaper.jpg" exists, "wallpaper1.jpg" is tried next, then
		// "wallpaper2.jpg", until a free name is found.
		String outputName = fileName+fileExt;
		File file = new File(dirName, outputName);
		int i = 0;
		while (file.exists()) {
			i += 1;
			outputName = fileName+i+fileExt;
			file = new File(dirName, outputName);
		}
		return "file://"+dirName+File.separator+outputName;
	}
	private static void copyAssetToFile(AssetFileDescriptor assetFD, File file) throws IOException {
		InputStream input = null;
		OutputStream output = null;
		// Copies in 8 KiB chunks until read returns -1; errors are logged and rethrown so the
		// caller can delete the partial file.
		byte[] buffer = new byte[8*1024];
		try {
			input = new BufferedInputStream(assetFD.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(file));
			int count = 0;
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
		} catch (IOException e){
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (input != null) input.close();
				if (output != null) output.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	private String getAssetPath(int position) {
		String asset = "";
		// The array is read again on each call; an empty entry yields "" and a position past its
		// end throws.
		String[] assets = getResources().getStringArray(R.array.Gallery202733_photo_files);
		if (!assets[position].equals("")) {
			asset = "Gallery202733/gallery_9/"+assets[position];
		}
		return asset;
	}
	private Intent getShareIntent(int position) {
		if (shareEnabled) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			// The type is always image/jpeg, and the stream URI is the app's FileAssetProvider
			// authority with the asset path appended.
			sendIntent.setType("image/jpeg");
			String asset = getAssetPath(position);
			if (asset != "") {
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.britero.IndirectasFrases.provider.FileAssetProvider/" + asset));
				return Intent.createChooser(sendIntent, getString(R.string.share_using));
			}
		}
		return null;
	}
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only changes that follow this activity's own direct set raise the toast; any other
			// wallpaper change is ignored.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	/**
	 * Set before a wallpaper permission request and passed back as its request code from the
	 * rationale dialog.
	 */
	int permissionRequestCode;
	private static final int PERMISSION_REQUEST_WALLPAPER = 2;
	/**
	 * The position waiting for the permission answer; only the last long-pressed item is kept.
	 */
	private int pendingPosition;
}
