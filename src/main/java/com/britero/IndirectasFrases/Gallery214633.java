/*
 * Shows the bundled photos as a grid (or list) of thumbnails; a tap opens the detail screen and a
 * long press offers set-as-wallpaper and share. A wallpaper request goes through
 * onContextItemSelected, which first asks for storage write permission, keeping the photo in
 * pendingPosition until onRequestPermissionsResult resumes. setAsWallpaper then either hands off
 * to setAsPicture, or streams the asset straight into WallpaperManager. setAsPicture copies the
 * asset into the public Pictures folder, registers it with the media store and offers an
 * attach-data chooser. settingWallpaper is shared with WallpaperSetReceiver, registered in
 * onCreate and unregistered in onDestroy, so a success toast appears only for changes this screen
 * started.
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
import android.provider.MediaStore.Images;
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

public class Gallery214633 extends AndromoActivity implements ItemClickListener
{
	/**
	 * Static so the static nested ThumbnailHolder can read it when deciding whether to install a
	 * context menu; computed once when the class loads.
	 */
	private static boolean wallpaperEnabled = !BuildFeatures.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	PhotoAdapter adapter;
	
	/**
	 * One checker shared by every instance of this screen, used by isParentReachable.
	 */
	private static AndromoActivity.ActivityParentChecker navigationHelper = new AndromoActivity.ActivityParentChecker();
	@Override protected String getActivityTypeForAnalytics()				{ return "Photo Index"; }
	@Override protected boolean getHandleCustomWindowColor()				{ return false; }
	@Override protected String getActivityTitleForAnalytics()				{ return getString(R.string.Gallery214633_activity_title); }
	@Override protected boolean isToolbarEnabled()							{ return true; }
	@Override protected void setContentView() 								{ this.setContentView(R.layout.photo_index_main); }
	@Override protected boolean isParentReachable()							{ return (navigationHelper.isReachable(this, "material")); }
	@Override protected boolean isDetailActivity()							{ return false; }
	@Override public String[] getParentClassNamesArray()					{ return getResources().getStringArray(R.array.activity_000_classes); }
	@Override public void onBackPressed()									{ super.onBackPressed(); }
	@Override public boolean onOptionsItemSelected(MenuItem item)			{ return super.onOptionsItemSelected(item); }
	@Override public void onPause()											{ super.onPause(); }
	@Override public void onResume()										{ super.onResume(); }
	@Override public void onStart()											{ super.onStart(); }
	@Override public void onStop()											{ super.onStop(); }
	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Request code handed to the rationale dialog's permission request; set to 2 so
	 * onRequestPermissionsResult picks it up in its only handled case.
	 */
	int requestCode;
	/**
	 * Photo index kept across the asynchronous permission request so the wallpaper action finishes
	 * on the same item.
	 */
	private int pendingPosition;
	/**
	 * -1 means the theme has not been resolved yet; onCreate resolves it only in that case.
	 */
	int themeResId = -1;
	private int selectedIndex = -1;
	/**
	 * True from the moment this screen hands a stream to WallpaperManager until the change
	 * broadcast arrives or the attempt fails.
	 */
	private boolean settingWallpaper = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Side length in pixels of each square thumbnail, computed in onCreate from the display size.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	
	/**
	 * Layout type. 0 = list; 1 = grid
	 */
	private int layoutMode = 1;

    @Override 
    public boolean onCreateOptionsMenu(Menu menu) 
    {
    	return super.onCreateOptionsMenu(menu);
    }

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Menu items carry the adapter position as their item id and the action as their group id
		// (1 wallpaper, 3 share), as added in ThumbnailHolder.onCreateContextMenu; -1
		// (RecyclerView.NO_POSITION) falls through to the superclass.
		int position = item.getItemId();
		if(position == -1) { return super.onContextItemSelected(item); }
		
	    switch (item.getGroupId())
	    {
	        case 1:
	        {
	        	if(!wallpaperEnabled) { return true; }
	        	requestCode = 2;
	    		pendingPosition = position;
	    		// Copying the asset into the public Pictures folder needs write access, so the
	    		// action waits for the permission result when it is not yet granted.
	    		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
	    		{
	    			// After an earlier denial, explain first; the system request is made only if
	    			// the user confirms the dialog.
	    			if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
	    			{
	    				String message = getString(R.string.file_save_permission_request);
	    		    	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
	    		    	{
	    					@Override
							public void onClick(DialogInterface dialogInterface, int i)
	    					{
	    						// OK and Cancel share this listener; only the positive button goes
	    						// on to the system request, Cancel just closes the dialog.
	    						if(i == DialogInterface.BUTTON_POSITIVE)
	    						{
	    				    		ActivityCompat.requestPermissions(Gallery214633.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
	    						}
							}
	    		    	};

			    		AlertDialog.Builder ab = new AlertDialog.Builder(this);
			    		ab.setMessage(message);
			    		ab.setPositiveButton(android.R.string.ok, listener);
			    		ab.setNegativeButton(android.R.string.cancel, listener);
			    		ab.create().show();

			    		return true;
	    			}
	    			else
	    			{
	    				// Uses the same code 2 as requestCode, so the result arrives in the same
	    				// case of onRequestPermissionsResult.
	    				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);					
	    				return true;
	    			}
	    		}
	        	
	        	// Permission already granted, so the action runs at once.
	        	setAsWallpaper(position);
	        	return true;
	        }

	        // Group 2 is consumed without any action; ThumbnailHolder never adds items to it.
	        case 2:
	        	return true;

	        case 3:
	        {
	        	if(!shareEnabled) { return true; }
	        	// getShareIntent returns null when sharing is off or the array entry is empty, so
	        	// nothing is started then.
	        	Intent intent = getShareIntent(position);
				if(intent != null) { startActivity(intent); }
	        	return true;
	        }
	    }
		
		return super.onContextItemSelected(item);
	}
	
	private void setAsWallpaper(int position)
	{
		if(wallpaperEnabled)
		{
			// On API 9 and later, or when WallpaperHelper asks for the chooser, the user picks the
			// target app; the direct stream below runs only on older devices.
			if((Build.VERSION.SDK_INT >= 9) || WallpaperHelper.useSetAsChooser())
			{
				setAsPicture(position);
				return;
			}
			
			String source = getPhotoPath(position);
			if(source != "")
			{
				try
				{
					// Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that follows
					// is recognised as ours; reset on failure so a later unrelated change shows no
					// success toast.
					settingWallpaper = true;
					InputStream inputStream = getResources().getAssets().open(source);
					WallpaperManager wm = WallpaperManager.getInstance(this);
					try
					{
						wm.setStream(inputStream);
					}
					finally
					{
						// Closed in finally so the asset stream is released even when setStream
						// throws.
						inputStream.close();
					}
					getActivityTitleForAnalytics();
					Analytics.logEvent("Photo", "Set as wallpaper", source);
				}
				catch(IOException ioe)
				{
					settingWallpaper = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	private void setAsPicture(int position)
	{
		if(wallpaperEnabled)
		{
			String source = getPhotoPath(position);
			if(source != "")
			{
				// Copies the asset as wallpaper.ext, or wallpaper1.ext and so on when that name is
				// taken, so other apps can read it outside the package.
				Uri assetUri = copyAssetToPictures(position, wallpaperEnabled);
				
				File file = new File(assetUri.getPath());
				// The file URI is exchanged for a content URI from the media store, which the
				// receiving app can open with the grant flags below; a null result ends the action
				// without a message.
				assetUri = insertImageIntoMediaStore(this, file);
				if(assetUri == null)
				{
					return;
				}
				
				Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				wallpaperIntent.setDataAndType(assetUri, "image/*");
				wallpaperIntent.putExtra("mimeType", "image/*");
				wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				
				// The chooser is a new Intent, so NEW_TASK is added to it rather than to the
				// wrapped attach-data intent.
				wallpaperIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
				wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				getActivityTitleForAnalytics();
				Analytics.logEvent("Photo", "Set picture as", source);
				
				try
				{
					startActivity(wallpaperIntent);
				}
				catch(ActivityNotFoundException anfe)
				{
					// When no app can take the chooser, WallpaperHelper's fallback, if present,
					// replaces the direct wallpaper path below.
					if(WallpaperHelper.hasFallback())
					{
						WallpaperHelper.runFallback(this);
						return;
					}
					
					// No app handles the chooser; set the wallpaper directly.
					try
					{
						try
						{
							settingWallpaper = true;
							InputStream inputStream = getResources().getAssets().open(source);
							WallpaperManager wm = WallpaperManager.getInstance(this);
							try
							{
								wm.setStream(inputStream);
							}
							finally
							{
								inputStream.close();
							}
							getActivityTitleForAnalytics();
							Analytics.logEvent("Photo", "Set as wallpaper", source);
						}
						catch(IOException ioe)
						{
							settingWallpaper = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
					catch(NullPointerException npe)
					{
						// Ignored; the wallpaper is simply not set.
					}
				}
			}
		}
	}
	
	private Uri copyAssetToPictures(int position, boolean asWallpaper)
	{
		String source = getPhotoPath(position);
		if(source == "") { return null; }
		
		Uri assetUri = Uri.parse(source);
		if(assetUri == null) { return null; }
		
		String assetName = assetUri.getLastPathSegment();
		// The extension is taken from the last dot onward, dot included, so the asset name must
		// contain a dot: "a.jpg" gives ".jpg".
		String fileExtension = assetName.substring(assetName.lastIndexOf("."));
		
		if(asWallpaper)
		{
			if(assetName != null && !"".equals(assetName))
			{
				fileExtension = assetName.substring(assetName.lastIndexOf("."));
				assetName = "wallpaper";
			}
			else
			{
				assetName = "wallpaper";
				fileExtension = ".jpg";
			}
		}
		else if(assetName == null || "".equals(assetName))
		{
			assetName = "image";
			fileExtension = ".jpg";
		}
		
		File directory;
		
		// Target folder on API 8+
		if(Build.VERSION.SDK_INT >= 8)
		{
			// Photos land in a folder named after the app inside the shared Pictures directory,
			// where gallery apps and the media scanner see them.
			directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Indirectas Frases");
		}
		
		// Target folder on API 7 and earlier
		else
		{
			directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Indirectas Frases");
		}
		
		if(!directory.exists()) //check if directory does not exist
		{
			directory.mkdirs(); //create directory if not exists
		}
		
		String destinationPath = directory.getAbsolutePath();
		String filePath = null;
		if(destinationPath != null) { filePath = uniqueFilePath(destinationPath, assetName, fileExtension); }
		Uri destinationUri = (filePath != null) ? Uri.parse(filePath) : null;
		File destinationFile = (destinationUri != null) ? new File(destinationUri.getPath()) : null;
		if(destinationFile != null)
		{
			try
			{
				// Copy file to destination.
				AssetFileDescriptor afd = getResources().getAssets().openFd(source);
				// AssetManager.openFd works only for assets stored uncompressed in the package.
				// Otherwise it throws IOException, which is logged and reported here.
				copyAsset(afd, destinationFile);
				
				// Notify the media scanner
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
			}
			catch(IOException ioe)
			{
				ioe.printStackTrace();
				// No partial copy is left to be indexed and offered, and the user is told.
				destinationFile.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		
		return destinationUri;
	}
	
	/**
	 * Looks up an existing media store row whose DATA column equals the file path and returns its
	 * URI; otherwise inserts a new row for the file if it exists, else returns null.
	 */
	private static Uri insertImageIntoMediaStore(Context context, File imageFile)
	{
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
				new String[]
					{
							Images.Media._ID
					},
				Images.Media.DATA + "=? ",
				new String[]
					{
							filePath
					}, null);
		
		// The image already exists in the database?
		if(cursor != null && cursor.moveToFirst())
		{
			// An existing row with id 42 gives EXTERNAL_CONTENT_URI with "/42" appended, so
			// repeated copies of the same path reuse one row.
			int id = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
			cursor.close();
			Uri baseUri = Images.Media.EXTERNAL_CONTENT_URI;
	        return Uri.withAppendedPath(baseUri, "" + id);
		}
		// The cursor is closed on both the found and not-found paths before the insert.
		if(cursor != null) { cursor.close(); }
		
		// Add the image to the database
		if(imageFile.exists())
		{
			ContentValues values = new ContentValues();
	        values.put(Images.Media.DATA, filePath);
	        // Only the DATA column is written; the resolver returns the new row's content URI, or
	        // null when the insert fails.
	        return context.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		
		return null;
	}
	
	/**
	 * Tries prefix+suffix, then prefix1, prefix2 and so on until a name is free: with
	 * wallpaper.jpg and wallpaper1.jpg present, the result ends in wallpaper2.jpg. The loop has no
	 * upper bound.
	 */
	private static String uniqueFilePath(String directoryPath, String filePrefix, String fileSuffix)
	{
		String fileName = filePrefix + fileSuffix;
		File destinationFile = new File(directoryPath, fileName);
		
		int suffix = 0;
		
		// Determine a file name that does not exist yet.
		while(destinationFile.exists())
		{
			++suffix;
			fileName = filePrefix + suffix + fileSuffix;
			destinationFile = new File(directoryPath, fileName);
		}
		
		return "file://" + directoryPath + File.separator + fileName;
	}
	
	/**
	 * Streams the asset into the file in 8 KB chunks; any read, write or close failure is printed
	 * and rethrown to the caller.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File destinationFile) throws IOException
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;
		
		try
		{
			byte[] buffer = new byte[8192];
			int n;
			inputStream = new BufferedInputStream(afd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));

			while((n = inputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, n);
			}
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
			throw ioe;
		}
		finally
		{
			try
			{
				if(inputStream != null) { inputStream.close(); }
				// Closing the buffered output stream writes out the last partial buffer, so the
				// copy is complete only after this close.
				if(outputStream != null) { outputStream.close(); }
			}
			catch(IOException ioe)
			{
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}
    
    /**
     * Position indexes this array while the grid is built from Gallery214633_photo_index_files, so
     * the code relies on equal positions in both arrays naming the same photo. An empty entry
     * yields "".
     */
    private String getPhotoPath(int position)
    {
    	String[] photoFiles = getResources().getStringArray(R.array.Gallery214633_photo_files);
    	return !photoFiles[position].equals("") ? "Gallery214633/gallery_10/" + photoFiles[position] : "";
    }
    
    private Intent getShareIntent(int position)
	{
		if(!shareEnabled) { return null; }
	    	
		// The MIME type is always image/jpeg, whatever the asset's extension.
		Intent intent = new Intent(Intent.ACTION_SEND);
    	intent.setType("image/jpeg");
    	
    	String imagePath = getPhotoPath(position);
    	if(imagePath == "")
    	{
    		return null;
    	}
    	
    	// The asset path is appended to the provider's authority; that provider serves the asset
    	// content to the receiving app.
    	Uri providerUri = Uri.parse("content://com.britero.IndirectasFrases.provider.FileAssetProvider/" + imagePath);
    	intent.putExtra(Intent.EXTRA_STREAM, providerUri);
    	intent = Intent.createChooser(intent, getString(R.string.share_using));
    	return intent;
	}
    
	@Override
	public void onItemClick(int position)
	{
		try
		{
			// The detail screen is looked up by name; if the class cannot be loaded the click is
			// ignored.
			Class<?> contentClass = Class.forName("com.britero.IndirectasFrases.Gallery214633_Content");
			Intent intent = new Intent(this, contentClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen gets the tapped position under "index_position"; CLEAR_TOP reuses
			// an existing instance above this one in the task.
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(this, intent);
		}
		catch(ClassNotFoundException cnfe) { return; }
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    
	    IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	    // Registered for the whole lifetime of the screen so the wallpaper broadcast can reach it
	    // while another app is in front; onDestroy unregisters it.
	    registerReceiver(wallpaperReceiver, wallpaperIntentFilter);
	    if(themeResId == -1) { themeResId = ThemeResolver.resolve(this); }
	    setToolbarTitle(R.string.Gallery214633_activity_title);

	    recyclerView = (RecyclerView) findViewById(R.id.recycler);
	    if(recyclerView != null)
	    {
		    Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		    // A third of the shorter side. On a 1920x1080 landscape display: min(640, 360) = 360.
		    thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
		    
		    columnCount = display.getWidth() / thumbnailSize;
		    // Rounds the column count up when the width is not a multiple of the size: 1920 / 360
		    // = 5.33, so 5 becomes 6.
		    if((double) columnCount < (double) display.getWidth() / (double) thumbnailSize) { columnCount++; }
		    // Recomputed so the columns fill the width: 1920 / 6 = 320 pixels per thumbnail. On
		    // 1080x1920 it stays 360 with 3 columns.
		    thumbnailSize = display.getWidth() / columnCount;
		    
		    recyclerView.setHasFixedSize(true);
	    
		    switch(layoutMode)
		    {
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
		    
		    // Spacing is added only between grid cells; list mode has none.
		    if(layoutMode == 1) { recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F)); }
		    recyclerView.setAdapter(adapter);
	    }

	    LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
	    // Ads are requested when the screen is created and again from onDelayedAdLoad.
	    AdLoader.loadAd(this, adLayout);
	}
	
	@Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();    
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		// Only code 2, from the wallpaper action, is handled here; all other codes go to the
		// superclass.
		switch(requestCode)
		{
			case 2:
					// If request is cancelled, the result arrays are empty.
					if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						// Resumes the wallpaper action for the position saved before the request;
						// a denial does nothing.
						setAsWallpaper(pendingPosition); 
					}
					return;
				}
		
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	/**
	 * Static, so it holds no reference to the activity beyond the context and listener passed in;
	 * one thumbnail per entry of the index array, loaded through the shared ImageLoader.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		int arrayResId = R.array.Gallery214633_photo_index_files;
		
		private final LayoutInflater inflater;
		private int thumbSize;
	
		String[] photoFiles;
		
		private ImageLoader imageLoader = null;
		private ItemClickListener clickListener;
		Resources resources;
	
		public PhotoAdapter(Context context, int thumbSize, ItemClickListener clickListener)
		{
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = ImageLoader.getInstance(context);
			
			resources = context.getResources();
			photoFiles = resources.getStringArray(arrayResId);
			
			this.thumbSize = thumbSize;
			this.clickListener = clickListener;
		}
	
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(v, thumbSize, clickListener);
		}
	
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
		{
			ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
			if(holder == null) { return; }
			if(holder.thumbnail == null) { return; }
			
			// Thumbnails come from the same asset folder as the full photos, named by the index
			// array.
			String path = "Gallery214633/gallery_10/" + photoFiles[position];
			ImageLoadRequest loadRequest = new ImageLoadRequest(holder.thumbnail, path);
			// The view is tagged with its path before the load; the tag is cleared when load
			// returns a drawable at once.
			holder.thumbnail.setTag(path);
			
			// Check if there is a cached thumbnail
			final BitmapDrawable drawable = imageLoader.load(path, loadRequest);
			if(drawable != null)
			{
				holder.thumbnail.setImageDrawable(drawable);
				holder.thumbnail.setTag(null);
		    }
		}
	
		@Override
		public int getItemCount()
		{
			// The item count is fixed at construction, which matches setHasFixedSize in onCreate.
			return photoFiles.length;
		}
	
		/**
		 * Makes each thumbnail a square of thumbSize pixels and forwards taps and long presses to
		 * the activity with the adapter position.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
	
			private ItemClickListener clickListener;
	
			public ThumbnailHolder(View itemView, int thumbSize, ItemClickListener clickListener)
			{
				super(itemView);
				this.clickListener = clickListener;
				itemView.setOnClickListener(this);
				// The context menu is installed only when at least one of its two actions is
				// available.
				if(wallpaperEnabled || shareEnabled) { itemView.setOnCreateContextMenuListener(this); }
	
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail); //Note that the layout here is the entry, not the IndexLayout.
				
				if(thumbnail != null)
				{
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}
	
			@Override
			public void onClick(View v)
			{
				if(clickListener != null)
				{
					// getAdapterPosition can be -1 while a layout is pending; it is passed on
					// unchanged.
					int clickedPosition = this.getAdapterPosition();
					clickListener.onItemClick(clickedPosition);
				}
			}
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				int position = this.getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				// Group ids 1 and 3 choose the action in onContextItemSelected, and the item id
				// carries the position.
				if(wallpaperEnabled) { menu.add(1, position, 0, R.string.photo_context_menu_wallpaper); }
				if(shareEnabled) { menu.add(3, position, 0, R.string.photo_context_menu_share); }
			}
	    }
	}
	
	/**
	 * An inner class, so it reads and clears the activity's settingWallpaper; the toast appears
	 * only for changes this screen started.
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver
	{
	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	    	if(settingWallpaper)
	    	{
		    	settingWallpaper = false;
		        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	    	}
	    }
	}
}
