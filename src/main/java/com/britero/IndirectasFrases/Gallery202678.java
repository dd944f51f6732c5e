/*
 * Shows the photos bundled as app assets in a scrolling grid. A tap opens a detail screen at that
 * position, and a long press opens a context menu that offers set-as-wallpaper and share. Setting
 * a wallpaper first checks the external-storage write permission. It then copies the asset into
 * the public Pictures folder under a free name, finds or inserts its MediaStore row, and passes
 * the content URI to an attach-data chooser. If no activity takes the chooser, it falls back to a
 * helper or writes the asset directly through WallpaperManager. The direct path and a receiver
 * registered in onCreate share the wallpaperPending flag, so a success toast follows a change made
 * while a direct write is pending.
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

public class Gallery202678 extends AndromoActivity implements ItemClickListener
{
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery202678_activity_title);
	}
	
	private Uri saveImage(int assetIndex, boolean useGenericName)
	{
		String assetPath = getPhotoPath(assetIndex);
		if (assetPath != "")
		{
			Uri uri = Uri.parse(assetPath);
			if (uri != null)
			{
				String filename = uri.getLastPathSegment();
				// The extension is everything from the last dot of the final path segment, dot
				// included, so "a.png" gives ".png".
				String extension = filename.substring(filename.lastIndexOf("."));
				if (useGenericName)
				{
					if (filename == null || "".equals(filename))
					{
						filename = "wallpaper";
						extension = ".jpg";
					}
					else
					{
						extension = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					}
				}
				else
				{
					if (filename == null || "".equals(filename))
					{
						filename = "image";
						extension = ".jpg";
					}
				}
				
				File saveDir = null;
				// API 8 and later use the platform's public Pictures directory, while older
				// versions build the same Pictures path under the external storage root.
				if (Build.VERSION.SDK_INT >= 8)
					saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Indirectas Frases");
				else
					saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Indirectas Frases");
				// The folder and any missing parents are created on the first save.
				if (!saveDir.exists())
					saveDir.mkdirs();
				
				String path = saveDir.getAbsolutePath();
				if (path != null)
				{
					path = uniqueFileName(path, filename, extension);
				}
				
				Uri fileUri = null;
				File targetFile = null;
				if (path != null)
				{
					fileUri = Uri.parse(path);
					if (fileUri != null)
					{
						targetFile = new File(fileUri.getPath());
					}
				}
				
				if (targetFile != null)
				{
					try
					{
						// Asset files are opened through a file descriptor. If the copy fails,
						// nothing is scanned, the partial copy is removed so that it is neither
						// indexed nor offered, the user is told, and the URI is still returned.
						copyStream(getResources().getAssets().openFd(assetPath), targetFile);
						// The scan request asks the media scanner to index the new file, so it can
						// show up in gallery apps and in the MediaStore lookup done by
						// findOrInsertMediaUri.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
					}
					catch (IOException e)
					{
						e.printStackTrace();
						targetFile.delete();
						Toast.makeText(Gallery202678.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				
				return fileUri;
			}
		}
		return null;
	}

	/**
	 * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
	 * returns the images URI with that row's id appended. If no row matches and the file exists,
	 * it inserts a row holding only the path and returns the inserted URI; otherwise it returns
	 * null.
	 */
	private static Uri findOrInsertMediaUri(Context context, File file)
	{
		String filePath = file.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			new String[] { MediaStore.Images.Media._ID },
			MediaStore.Images.Media.DATA + "=? ",
			new String[] { filePath },
			null);
		if (cursor != null && cursor.moveToFirst())
		{
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			// The cursor is closed on both the match and no-match branches before returning.
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		if (cursor != null)
			cursor.close();
		if (file.exists())
		{
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		return null;
	}

	private static String uniqueFileName(String path, String filename, String extension)
	{
		int count = 0;
		File sdCardFile;
		
		sdCardFile = new File(path, filename + extension);
		while (sdCardFile.exists())
		{
			count++;
			sdCardFile = new File(path, filename + count + extension);
		}
		return "file://" + path + File.separator + sdCardFile.getName();
	}

	/**
	 * Copies the asset descriptor's bytes into toFile through buffered streams in 8 KB chunks,
	 * replacing any earlier content. IOExceptions are logged and rethrown so that saveImage can
	 * delete the partial file and tell the user.
	 */
	private static void copyStream(AssetFileDescriptor fileDescriptor, File toFile) throws IOException
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try
		{
			byte[] buffer = new byte[8192];
			int bytesRead;
			inputStream = new BufferedInputStream(fileDescriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(toFile));
			// read returns -1 at end of stream. Only bytesRead bytes are written each time,
			// because the last chunk is usually shorter than the buffer.
			while ((bytesRead = inputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, bytesRead);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				// The input is closed before the output. Closing the buffered output also flushes
				// its remaining bytes, so a failed final write shows up here as an IOException.
				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps a grid position to the asset path under the gallery folder, using the photo-files
	 * string array. It returns "" for a blank entry, and callers skip that case. The position must
	 * lie within the array's range.
	 */
	private String getPhotoPath(int position)
	{
		String path = "";
		Resources r = getResources();
		String[] photoFiles = r.getStringArray(R.array.Gallery202678_photo_files);
		if (!photoFiles[position].equals(""))
			path = "Gallery202678/gallery_6/" + photoFiles[position];
		
		return path;
	}

	/**
	 * Read once when the class loads and shared as a static with the nested view holder, which
	 * uses it to decide whether to attach a context menu.
	 */
	private static boolean wallpaperAllowed = !BuildFeatures.isWallpaperDisabled();
	int pendingAssetIndex;
	
	/**
	 * On Gingerbread and later, or when the helper asks for a chooser, this routes through
	 * setPhotoAs. Otherwise it streams the asset straight into WallpaperManager.
	 */
	private void setAsWallpaper(int assetIndex)
	{
		if (wallpaperAllowed)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useSetAsChooser())
			{
				setPhotoAs(assetIndex);
			}
			else
			{
				String assetPath = getPhotoPath(assetIndex);
				if (assetPath != "")
				{
					try
					{
						// The flag is set before the write so that the wallpaper-changed broadcast
						// can show the success toast. It is cleared on IOException so that no
						// toast appears for a failed write.
						wallpaperPending = true;
						InputStream imageStream = getResources().getAssets().open(assetPath);
						WallpaperManager wm = WallpaperManager.getInstance(this);
						try
						{
							wm.setStream(imageStream);
						}
						finally
						{
							// The asset stream is closed in finally, so it is released even when
							// setStream throws.
							imageStream.close();
						}
						getActivityTitleForAnalytics();
						Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(Gallery202678.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	/**
	 * Saves a copy under the generic wallpaper name, since wallpaperAllowed is true inside this
	 * branch. It then resolves that copy to a MediaStore content URI and offers it through an
	 * ACTION_ATTACH_DATA chooser, so the user picks the target app.
	 */
	private void setPhotoAs(int assetIndex)
	{
		if (wallpaperAllowed)
		{
			String assetPath = getPhotoPath(assetIndex);
			if (assetPath != "")
			{
				Uri saveUri = saveImage(assetIndex, wallpaperAllowed);
				File savedFile = new File(saveUri.getPath());
				Uri contentUri = findOrInsertMediaUri(Gallery202678.this, savedFile);
				if (contentUri != null)
				{
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(contentUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// The read and write grants let whichever app is chosen open the content URI.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent wrapper = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chooser start as its own task.
					wrapper.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					Analytics.logEvent("Photo", "Set picture as", assetPath);
					try
					{
						startActivity(wrapper);
					}
					catch (ActivityNotFoundException e)
					{
						// When no activity can handle the chooser, the helper fallback runs if one
						// exists. Otherwise the same direct WallpaperManager write as in
						// setAsWallpaper is used, with the same pending-flag handling.
						if (WallpaperHelper.hasFallback())
							WallpaperHelper.runFallback(this);
						else
						{
							try
							{
								if (assetPath != "")
								{
									try
									{
										wallpaperPending = true;
										InputStream imageStream = getResources().getAssets().open(assetPath);
										WallpaperManager wm = WallpaperManager.getInstance(this);
										try
										{
											wm.setStream(imageStream);
										}
										finally
										{
											imageStream.close();
										}
										getActivityTitleForAnalytics();
										Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
									}
									catch (IOException e2)
									{
										wallpaperPending = false;
										Toast.makeText(Gallery202678.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException e3)
							{
							}
						}
					}
				}
			}
		}
	}

	/**
	 * True only from the start of a direct wallpaper write until that write fails or the next
	 * wallpaper-changed broadcast arrives.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Receives ACTION_WALLPAPER_CHANGED and shows the success toast once, then clears the flag so
	 * that later wallpaper changes stay silent.
	 */
	final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context ctx, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(ctx, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Together with wallpaperAllowed, this decides which context-menu entries appear and whether
	 * the share action runs.
	 */
	private static boolean shareAllowed = true;

	private static AndromoActivity.ActivityParentChecker parentReachability = new AndromoActivity.ActivityParentChecker();

	@Override
	protected boolean isParentReachable()
	{
		return parentReachability.isReachable(this, "material");
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	int themeResId = -1;
	
	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Binds each entry of the photo index array to a square thumbnail cell and fetches images
	 * through the shared ImageLoader.
	 */
	public static final class PhotoGridAdapter extends RecyclerView.Adapter
	{
		/**
		 * Forwards taps to the listener with the adapter position. It also builds a context menu
		 * whose item id is that position and whose group id names the action (1 for wallpaper, 3
		 * for share); onContextItemSelected decodes both.
		 */
		public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private ItemClickListener clickListener;
			
			public PhotoViewHolder(View view, int thumbnailSize, ItemClickListener clickListener)
			{
				super(view);
				this.clickListener = clickListener;
				view.setOnClickListener(this);
				if (wallpaperAllowed || shareAllowed)
					view.setOnCreateContextMenuListener(this);
				thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
				// Each cell is thumbnailSize pixels on both sides, as computed in onCreate.
				if (thumbnail != null)
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
			}
			
			@Override
			public final void onClick(View view)
			{
				if (clickListener != null)
				{
					// getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has
					// no current position. That -1 is passed on as it is.
					final int position = getAdapterPosition();
					clickListener.onItemClick(position);
				}
			}
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				// This position becomes the menu item id, and a -1 here makes
				// onContextItemSelected hand the item to the superclass.
				final int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperAllowed)
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				if (shareAllowed)
					menu.add(3, position, 0, R.string.photo_context_menu_share);
			}
		}
		
			private ImageLoader imageLoader = null;
				/**
				 * Thumbnails come from this index array, while full-size paths come from the
				 * photo-files array. Both are read with the same position, so the two arrays are
				 * expected to line up entry by entry.
				 */
				int photoArrayId = R.array.Gallery202678_photo_index_files;
			Resources resources;
			String[] photoFiles;
			private final LayoutInflater inflater;
				private int thumbnailSize;
			private ItemClickListener clickListener;
			
			public PhotoGridAdapter(Context context, int thumbnailSize, ItemClickListener clickListener)
			{
				inflater = LayoutInflater.from(context);
				imageLoader = ImageLoader.getInstance(context);
				resources = context.getResources();
				photoFiles = resources.getStringArray(photoArrayId);
				this.thumbnailSize = thumbnailSize;
				this.clickListener = clickListener;
			}
			
			@Override
			public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
			{
				View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
			    return new PhotoViewHolder(view, thumbnailSize, clickListener);
			}
			
			@Override
			public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
			{
				PhotoViewHolder holder = (PhotoViewHolder)viewHolder;
				if (holder != null)
				{
					if (holder.thumbnail != null)
					{
						// Built the same way as getPhotoPath, but from the index array.
						String thumb = "Gallery202678/gallery_6/" + photoFiles[position];
						ImageLoadRequest loadRequest = new ImageLoadRequest(holder.thumbnail, thumb);
						// The tag records which path this view is waiting for. A non-null result
						// from the loader is shown at once and the tag is cleared; otherwise the
						// view keeps the tag, and the request is left with the loader.
						holder.thumbnail.setTag(thumb);
						BitmapDrawable bitmap = imageLoader.load(thumb, loadRequest);
						if (bitmap != null)
						{
							holder.thumbnail.setImageDrawable(bitmap);
							holder.thumbnail.setTag(null);
						}
					}
				}
			}
			
			@Override
			public final int getItemCount()
			{
				return photoFiles.length;
			}
	}

	protected RecyclerView recyclerView;
	PhotoGridAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * The same code is sent with the permission request and checked in onRequestPermissionsResult.
	 */
	private static final int REQUEST_CODE_SET_WALLPAPER = 2;
	/**
	 * Keeps the chosen position across the asynchronous permission request, so the wallpaper can
	 * be set once permission is granted.
	 */
	private int lastClickedPos;
	int permRequestCode;
	private int lastSavePhotoPos = -1;
	
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * The value 1 selects a grid with column count and spacing. The value 0, or any other value,
	 * selects a linear list.
	 */
	private int layoutType = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// This registration is paired with the unregister in onDestroy.
		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		// -1 marks that the theme has not been resolved yet.
		if (themeResId == -1)
		{
			themeResId = ThemeResolver.resolve(this);
		}
		setToolbarTitle(R.string.Gallery202678_activity_title);
		
		recyclerView = (RecyclerView)findViewById(R.id.recycler);
		if (recyclerView != null) 
		{
			// Calculate item size for the grid layout
				Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
				// For example, on a 1000x1800 display: min(333, 600) gives 333, and 1000/333 gives
				// 3 columns. Since 3 < 3.003, the count rises to 4, and the final size is 1000/4 =
				// 250. On a 1080x1920 display the result stays 3 columns of 360.
				thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
				columnCount = display.getWidth() / thumbnailSize;
				// Rounding the column count up and then dividing the width evenly makes the cells
				// fill the screen width with no leftover strip.
				if (columnCount < ((double)display.getWidth() / (double)thumbnailSize))
					columnCount++;
				thumbnailSize = display.getWidth() / columnCount;
			
		    recyclerView.setHasFixedSize(true);
	
			switch (layoutType)
			{
			// default falls through into case 0, so any unknown layoutType gets a linear list.
			default:
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			}
			recyclerView.setLayoutManager(layoutManager);
	
			adapter = new PhotoGridAdapter(this, thumbnailSize, this);

			if (layoutType == 1)
			{
				// Spacing is added only for the grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}
		    recyclerView.setAdapter(adapter);
		}
		AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The item id is the adapter position, and the group id chooses the action.
		int itemId = item.getItemId();
		if (itemId != -1)
		{
			switch (item.getGroupId())
			{
				case 1:
					if (wallpaperAllowed)
					{
						lastClickedPos = itemId;
						permRequestCode = REQUEST_CODE_SET_WALLPAPER;
						// If the write permission is already granted, the wallpaper is set at
						// once. If not, the permission is requested, sometimes after a rationale
						// dialog, and onRequestPermissionsResult resumes with lastClickedPos.
						if (ContextCompat.checkSelfPermission(Gallery202678.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							// Should we show an explanation?
							if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery202678.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								// Show an explanation to the user *asynchronously*
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
								{
									@Override
									public final void onClick(DialogInterface dialog, int whichButton)
									{
										if (whichButton == DialogInterface.BUTTON_POSITIVE)
										{
											// After the user sees the explanation, try again to request the permission.
											ActivityCompat.requestPermissions(Gallery202678.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permRequestCode);
										}
									}
								};
								new AlertDialog.Builder(Gallery202678.this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
							}
							else
							{
								// No explanation needed, we can request the permission.
								ActivityCompat.requestPermissions(Gallery202678.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_CODE_SET_WALLPAPER);
							}
						}
						else
							setAsWallpaper(lastClickedPos);
					}
					break;
				// Group 2 is consumed without doing anything.
				case 2:
					break;
				case 3:
					if (shareAllowed)
					{
						Intent intent = null;
						if (shareAllowed)
						{
							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
		
							String photoPath = getPhotoPath(itemId);
							if (photoPath != "")
							{
								// The share target gets a content URI under the app's asset
								// provider authority with the asset path appended, so no copy is
								// saved for sharing.
								String uriStr = "content://com.britero.IndirectasFrases.provider.FileAssetProvider/" + photoPath;
								Uri uri = Uri.parse(uriStr);
								shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
								
								intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							}
						}
					
						if (intent != null)
							startActivity(intent);
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
			// Groups 1 to 3 report the item as handled even when a flag or a blank path means
			// nothing was started.
			return (true);
		}
		else
		{
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
		// Permission granted for the pending wallpaper action, so it continues with the position
		// saved before the request.
		case REQUEST_CODE_SET_WALLPAPER: // Permission request for Set As Wallpaper
			{
				// If the permission request is canceled, the grantResults array is empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					setAsWallpaper(lastClickedPos);
				return;
			}
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unregistering here matches the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * Opens the detail activity, loaded by class name, with the tapped position in the
	 * index_position extra. CLEAR_TOP reuses an existing instance higher in the stack. If the
	 * class cannot be found, the tap does nothing.
	 */
	@Override
	public void onItemClick(int position)
	{
		try
		{
			Class cls = Class.forName("com.britero.IndirectasFrases.Gallery202678_Content");
			Intent intent = new Intent(this, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(Gallery202678.this, intent);
		} 
		catch (ClassNotFoundException e)
		{
			
		}
	}
}
