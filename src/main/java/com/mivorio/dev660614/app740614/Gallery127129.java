/*
 * Shows a grid of photo thumbnails read from the app's assets and lets the user open a photo,
 * share it or set it as wallpaper. onCreate sizes the thumbnails from the screen, builds the
 * RecyclerView with PhotoAdapter and registers WallpaperReceiver, which onDestroy unregisters. A
 * long press opens a context menu whose item id is the photo's position. Share sends a content URI
 * for the asset. Wallpaper first asks for storage write permission, then copies the asset to the
 * public Pictures folder, registers it with MediaStore and offers it through a "set as" chooser.
 * The wallpaperPending flag ties the direct WallpaperManager paths to the receiver that confirms
 * success.
 */
package com.mivorio.dev660614.app740614;

import android.Manifest;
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

public class Gallery127129 extends MivorioActivity
{

	/**
	 * Static, so one checker serves every instance of this screen; checkLicense passes it this
	 * activity.
	 */
	private static LicenseChecker helper = new LicenseChecker();
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;

	/**
	 * -1 means the ad id has not been fetched yet; onCreate fills it only in that case.
	 */
	int adId = -1;
	/**
	 * Remembers which photo the wallpaper action was for while the permission request is in
	 * flight, because onRequestPermissionsResult only gets the request code.
	 */
	private int pendingItemPosition;
	private int selectedIndex = -1;
	/**
	 * Wallpaper actions are turned off on devices that DeviceCapabilities reports as limited; this
	 * also hides the menu entry and makes setAsWallpaper return early.
	 */
	private boolean wallpaperEnabled	= !DeviceCapabilities.isLimited();
	private boolean shareEnabled		= true;

	/**
	 * Set just before a direct WallpaperManager.setStream call and cleared on failure, so
	 * WallpaperReceiver only shows its success toast for changes this screen started.
	 */
	private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	int permissionRequestCode;

	/**
	 * Both start at 0 and are computed in onCreate before the adapter is built, because
	 * PhotoViewHolder reads thumbnailSize for its layout params.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutType = 1; //1:grid;0:list

	@Override
	protected final boolean isAdSupported() {return false;}

	@Override
	public final String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getScreenTitle()
	{
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Gallery127129_activity_title);
	}

	@Override
	protected final boolean checkLicense()
	{
		return helper.check(this, "none");
	}

	@Override
	protected final void setContentLayout()
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	private Uri prepareImageUri(int itemPosition, boolean forWallpaper)
	{
		String imagePath = getAssetPath(itemPosition);
		File destinationFile = null;
		if (imagePath != "")
		{
			Uri assetUri = Uri.parse(imagePath);
			if (assetUri != null)
			{
				String fileName = assetUri.getLastPathSegment();
				String extension = fileName.substring(fileName.lastIndexOf("."));
				String fileNameWithoutExtension;
				if (forWallpaper)
				{
					if (fileName != null && !"".equals(fileName))
					{
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileNameWithoutExtension = "wallpaper";
					}
					else
					{
						fileNameWithoutExtension = "wallpaper";
						extension = ".jpg";
					}
				}
				else
				{
					if (fileName != null && !"".equals(fileName))
					{
						fileNameWithoutExtension = fileName;
					}
					else
					{
						fileNameWithoutExtension = "image";
						extension = ".jpg";
					}
				}
				File wallpaperFolder;

				// Older platforms lack getExternalStoragePublicDirectory, so the same Pictures
				// path is built by hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) wallpaperFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ninja Turtles Wallpapers");
				else wallpaperFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ninja Turtles Wallpapers");

				// mkdirs creates any missing parents; its result is not checked, so a failure
				// shows up later as an IOException during the copy.
				if (!wallpaperFolder.exists())
				{
					wallpaperFolder.mkdirs();
				}
				String folderPath = wallpaperFolder.getAbsolutePath();
				String destinationPathCandidate = null;
				if (folderPath != null)
				{
					destinationPathCandidate = buildUniqueFileUri(folderPath, fileNameWithoutExtension, extension);
				}
				Uri destinationUri = null;
				if (destinationPathCandidate != null)
				{
					destinationUri = Uri.parse(destinationPathCandidate);
					if (destinationUri != null)
					{
						destinationFile = new File(destinationUri.getPath());
					}
				}
				if (destinationFile != null)
				{
					try {
						// openFd gives a descriptor over the asset's bytes; copyAssetToFile
						// rethrows any IOException so the catch below can remove the file.
						AssetManager am = getResources().getAssets();
						AssetFileDescriptor afd = am.openFd(imagePath);
						copyAssetToFile(afd, destinationFile);
						Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
						sendBroadcast(scanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// A partial copy is not offered as the wallpaper.
						destinationFile.delete();
					}
				}
				return destinationUri;
			}
		}
		return null;
	}

	/**
	 * Maps a list position to an asset path of the form folder/subfolder/name using the full-size
	 * file array; the adapter indexes its own thumbnail array with the same positions. Example:
	 * position 0 with entry "a.jpg" gives "Gallery127129/gallery_740614_660614_127129/a.jpg".
	 */
	private String getAssetPath(int itemPosition)
	{
		Resources res = getResources();
		String[] imageArray = res.getStringArray(R.array.Gallery127129_photo_files);
		String result = "";
		if (imageArray[itemPosition] != "")
		{
			result = "Gallery127129" + "/" + "gallery_740614_660614_127129" + "/" + imageArray[itemPosition];
		}
		return result;
	}

	private static String buildUniqueFileUri(String folderPath, String fileNamePrefix, String fileNameSuffix)
	{
		String filenameCandidate = fileNamePrefix + fileNameSuffix;
		File fileCandidate = new File(folderPath, filenameCandidate);
		int i = 0;
		while(fileCandidate.exists())
		{
			i ++;
			filenameCandidate = fileNamePrefix + i + fileNameSuffix;
			fileCandidate = new File(folderPath, filenameCandidate);
		}
		return "file://" + folderPath + File.separator + filenameCandidate;
	}

	/**
	 * Streams the asset into the file in 8 KB chunks through buffered streams. Errors are logged
	 * and rethrown so the caller can react. Both streams are closed in finally even when the copy
	 * fails part way.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException
	{
		InputStream inputStream = null;
	    OutputStream outputStream = null;
	    try {
	        byte[] buffer = new byte[8192];
	        int bytesRead;
	        inputStream = new BufferedInputStream(afd.createInputStream());
	        outputStream = new BufferedOutputStream(new FileOutputStream(file));
	        // read returns -1 only at end of stream; each chunk writes just the bytesRead bytes,
	        // so a short final read adds no stale buffer data.
	        while ((bytesRead = inputStream.read(buffer)) != -1) {
	            outputStream.write(buffer, 0, bytesRead);
	        }
	    } catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null) inputStream.close();
				if (outputStream != null) outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
	    }
	}

	/**
	 * Handles the context menu built in PhotoViewHolder.onCreateContextMenu: group 1 is wallpaper,
	 * group 3 is share, and the item id carries the adapter position. Group 2 is accepted and does
	 * nothing; other groups, and items with id -1, go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean result = true;
		//Item ID is index position
		int index = item.getItemId();
		if (index != -1)
		{
			switch (item.getGroupId())
			{
				case 1:	// wallpaper
				{
					if (wallpaperEnabled)
					{
						// Request code 2 is what onRequestPermissionsResult matches to resume
						// setAsWallpaper with pendingItemPosition.
						permissionRequestCode = 2;
						pendingItemPosition = index;
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							// Should we show an explanation?
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								// Show an expanation to the user *asynchronously* -- don't block
								// this thread waiting for the user's response! After the user
								// sees the explanation, try again to request the permission.
								String alertText = getString(R.string.file_save_permission_request);
								// Only the positive button acts; cancel simply dismisses, so the
								// wallpaper is not set and pendingItemPosition stays until the
								// next request.
								DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() 
								{
								    @Override
								    public void onClick(DialogInterface dialog, int which)
								    {
								        switch (which)
								        {
								            case DialogInterface.BUTTON_POSITIVE:
								    			ActivityCompat.requestPermissions(Gallery127129.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
								                break;
								        }
									}
								};

								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setMessage(alertText).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
							}
							else
							{
								// No explanation needed, we can request the permission.
								ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							}
						}
						else
						{
							// Permission has already been granted
							setAsWallpaper(pendingItemPosition);
						}
					}
					break;
				}
				case 2:
				{
					break;
				}
				case 3:	// share
				{
					if (shareEnabled)
					{
						Intent intent = null;
						if (shareEnabled)
						{
							// The MIME type is fixed at image/jpeg whatever the asset's extension,
							// and the stream URI is the provider authority followed by the asset
							// path.
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/jpeg");
							String imagePath = getAssetPath(index);
							if (imagePath != "")
							{
								intent.putExtra(
										Intent.EXTRA_STREAM,
										Uri.parse("content://com.mivorio.dev660614.app740614.provider.FileAssetProvider" + "/" + imagePath));
								// Wrapping in a chooser lets the user pick the target app each
								// time instead of a remembered default.
								intent = Intent.createChooser(intent, getString(R.string.share_using));
							}
							else
							{
								intent = null;
							}
						}
						if (intent != null) startActivity(intent);
					}
					break;
				}
				
				default:
				{
					result = super.onContextItemSelected(item);
					break;
				}
			}
		}
		else
		{
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	/**
	 * Registers the wallpaper receiver before anything else so it is paired with the unregister in
	 * onDestroy, then sizes the grid and attaches the adapter and ad layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	    registerReceiver(wallpaperReceiver, filter);

		if (adId == -1) adId = AppConfig.getAdId(this);

		setupActivity();

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// Thumbnails start at a third of the shorter screen side, then the column count is
			// rounded up and the size shrunk so whole columns fill the width. Example: 1000x2000
			// gives min(333, 666) = 333, 1000/333 = 3, and 3 < 3.003, so 4 columns and a size of
			// 1000/4 = 250.
			thumbnailSize = Math.min(windowManager.getDefaultDisplay().getWidth()/3, windowManager.getDefaultDisplay().getHeight()/3);
			columnCount = windowManager.getDefaultDisplay().getWidth()/thumbnailSize;
			if (columnCount < ((double) windowManager.getDefaultDisplay().getWidth())/((double) thumbnailSize)) columnCount ++;
			thumbnailSize = (windowManager.getDefaultDisplay().getWidth()/columnCount);

			// Fixed size is allowed because the item count comes from a resource array that does
			// not change while the screen is shown.
			recyclerView.setHasFixedSize(true);
			switch (layoutType){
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
			adapter = new PhotoAdapter(this);

			switch (layoutType){
				case 1:
					// Spacing decoration is only added for the grid layout; the list layout gets
					// none.
					recyclerView.addItemDecoration(new GridSpacingDecoration(this));
					break;
			}

			recyclerView.setAdapter(adapter);
		}

		LinearLayout adLayout	= (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.attach(this, adLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unregistering after super keeps the receiver registered for the whole lifetime begun in
		// onCreate; skipping it would leak the receiver.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Only request code 2, the storage permission for wallpaper, is handled here; an empty result
	 * array means the request was cancelled and nothing happens.
	 */
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // permission was granted, yay!
                	setAsWallpaper(pendingItemPosition);
                }
                break;
            }

            default:
            {
            	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Binds one thumbnail cell per entry of the thumbnail file array; cell size comes from the
	 * activity's thumbnailSize, and images come from ImageLoader.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter
	{
		private ImageLoader imageLoader = null;
		private Context context;
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoFiles;
		int photoArrayId;

		/**
		 * The inner class reads the activity's resources, so the thumbnail array is loaded once
		 * here and reused on every bind.
		 */
		public PhotoAdapter(Context context)
		{
			photoArrayId = R.array.Gallery127129_photo_index_files;
			this.resources = getResources();
			this.photoFiles = resources.getStringArray(photoArrayId);
	        this.context = context;
	        inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.create(context);
		}

		@Override
		public final int getItemCount()
		{
			return photoFiles.length;
		}

		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;

			/**
			 * The context menu listener is only set when at least one action is enabled, so a long
			 * press shows no empty menu.
			 */
			public PhotoViewHolder(View v)
			{
				super(v);
				v.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled) v.setOnCreateContextMenuListener(this);
				thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
				if (thumbnail != null)
				{
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View view)
			{
				// getAdapterPosition gives the current position at tap time rather than the one at
				// bind time.
				int pos = this.getAdapterPosition();
				// launch content for position
				try
				{
					// The detail screen is looked up by class name; if that class is absent the
					// exception is swallowed and the tap does nothing.
					Class< ? > c = Class.forName("com.mivorio.dev660614.app740614.Gallery127129_Content");
					Intent targetIntent = new Intent(Gallery127129.this, c);
					targetIntent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// CLEAR_TOP drops activities stacked above an existing detail screen, and
					// index_position tells it which photo to show.
					targetIntent.putExtra("index_position", pos);
					
					IntentLauncher.launch(Gallery127129.this, targetIntent);
					
				}
				catch (ClassNotFoundException e){}
			}
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				// The adapter position becomes the item id of each entry, which
				// onContextItemSelected reads back as the photo index.
				int pos = this.getAdapterPosition();
				//Item ID is index position
				menu.setHeaderTitle(R.string.photo_context_menu_title);				
				if (wallpaperEnabled) menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
				if (shareEnabled) menu.add(3, pos, 0, R.string.photo_context_menu_share);
				
			}
		}

		/**
		 * Tags the view with the path before the load; when the loader returns a drawable at once
		 * it is shown directly and the tag cleared, otherwise the tag stays set and the target
		 * built with the same path is left with the loader.
		 */
		@Override
		public final void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder vh, int itemPosition)
		{
			PhotoViewHolder viewHolder = (PhotoViewHolder) vh;
			if (viewHolder != null && viewHolder.thumbnail != null)
			{
				String imagePath = "Gallery127129" + "/" + "gallery_740614_660614_127129" + "/" + photoFiles[itemPosition];
				ImageTarget target = new ImageTarget(viewHolder.thumbnail, imagePath);
				viewHolder.thumbnail.setTag(imagePath);
				BitmapDrawable bmp = imageLoader.load(imagePath, target);
				if (bmp != null)
				{
					viewHolder.thumbnail.setImageDrawable(bmp);
					viewHolder.thumbnail.setTag(null);
				}
			}

		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
		    // attachToRoot is false because the RecyclerView adds the view itself.
		    View v = LayoutInflater.from(parent.getContext())
		            .inflate(R.layout.index_grid_entry, parent, false);
		    PhotoViewHolder vh = new PhotoViewHolder(v);
		    return vh;
		}

	}

	/**
	 * Sets a photo as wallpaper in one of three ways: a "set as" chooser over a MediaStore URI,
	 * WallpaperFallback when no app handles that chooser, or WallpaperManager.setStream straight
	 * from the asset. The chooser path runs on Gingerbread and later or when the fallback is
	 * available; older platforms without it stream directly.
	 */
	private void setAsWallpaper(int itemPosition)
	{
		if (!wallpaperEnabled)
		{
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isAvailable())
		{
			Uri intentUri = null;
			if (wallpaperEnabled)
			{
				// save to disk, then offer it through a "set as" chooser
				String imagePath = getAssetPath(itemPosition);
				if (imagePath != "")
				{
					Uri wallpaperUri = prepareImageUri(itemPosition,  wallpaperEnabled);
					File imageFile = new File(wallpaperUri.getPath());
					String realPath = imageFile.getAbsolutePath();
					// Looks for an existing MediaStore row whose DATA column equals the copy's
					// absolute path, so a file already scanned is reused by its _ID.
					Cursor c = this.getContentResolver().query(
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{ android.provider.MediaStore.Images.ImageColumns._ID },
							android.provider.MediaStore.Files.FileColumns.DATA + "=? ", 
							new String[] {realPath}, null);
					if (c!=null && c.moveToFirst())
					{
					    int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
					    intentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					}
					else if (imageFile.exists())         
					{                        // If the file exists
						// No row yet: a new one is inserted with just the file path, and the
						// returned URI is used for the chooser.
						ContentValues values = new ContentValues();
					
					    values.put(MediaStore.Images.Media.DATA, realPath);
					    intentUri = getContentResolver().insert(
					        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);  
					}
					if (c != null)
					{
						c.close();
					}
					if (intentUri != null)
					{
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(intentUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						// Read and write grants let the app picked in the chooser open the
						// MediaStore URI.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						
						Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						// NEW_TASK starts the chooser in its own task.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						try
						{
							startActivity(chooser);
						}
						catch (ActivityNotFoundException anfe)
						{
							if(WallpaperFallback.isAvailable())
							{
								WallpaperFallback.openFallback(this);
							}
							else
							{
								try
								{
									if (imagePath != "")
									{
										try
										{
											// Flag set before setStream so the broadcast it
											// triggers finds it true; it is cleared in the catch
											// when the asset cannot be read.
											wallpaperPending = true;
											Resources r = getResources();
											AssetManager assetManager = r.getAssets();
											InputStream instr = assetManager.open(imagePath);
											try
											{
												android.app.WallpaperManager wm = android.app.WallpaperManager.getInstance(this);
												wm.setStream(instr);
											}
											finally
											{
												instr.close();
											}
										} catch (IOException e)
										{
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								}
								catch (NullPointerException npe)
								{
									// ignored
								}
							}
						}
					}
				}
			}
		}
		else
		{
			// Direct path for older platforms without a fallback: the asset stream is handed to
			// WallpaperManager, and WallpaperReceiver confirms success.
			String imagePath = getAssetPath(itemPosition);
			if (imagePath != "")
			{
				try
				{
					wallpaperPending = true;
					Resources r = getResources();
					AssetManager assetManager = r.getAssets();
					InputStream instr = assetManager.open(imagePath);
					try
					{
						android.app.WallpaperManager wm = android.app.WallpaperManager.getInstance(this);
						wm.setStream(instr);
					}
					finally
					{
						instr.close();
					}
				} catch (IOException e)
				{
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

    /**
     * Listens for wallpaper-changed broadcasts and only acts when wallpaperPending is set, showing
     * one success toast and clearing the flag so later changes made elsewhere stay silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }	
}
