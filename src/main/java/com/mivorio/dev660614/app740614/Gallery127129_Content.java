/*
 * Shows one gallery's photos in a swipeable pager, with one fragment for each entry of the photo
 * file array, and lets the user set the current photo as wallpaper or share it from the options
 * and context menus. Setting a wallpaper first checks the storage write permission. It then copies
 * the asset into the public Pictures folder, finds or adds that copy in the media store, and
 * offers it through a chooser; if no activity can take it, the asset is written straight to
 * WallpaperManager. A receiver registered for the activity's lifetime shows a success toast when a
 * wallpaper change arrives while wallpaperPending is set. Caption visibility is kept in
 * captionsVisible, saved across recreation, and pushed to live fragments when pages change and
 * when the captions option is toggled.
 */
package com.mivorio.dev660614.app740614;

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
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the page-change listener so that caption state is applied to each page as it scrolls
 * into view or is selected.
 */
public class Gallery127129_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares one settings object; shouldShowAds is its
     * only reader here.
     */
    private static MivorioActivity.AdSettings adSettings = new MivorioActivity.AdSettings();
    int selectedIndex = -1;

    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Set to 2 just before each request; onRequestPermissionsResult matches the literal 2, so both
     * places must change together.
     */
    private int permissionRequestCode;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" extra.
     */
    private boolean useIntentPosition = true;
    /**
     * Off on limited devices, whose system takes no wallpaper from apps; the wallpaper menu
     * entries appear only where it is on.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isLimited();
    /**
     * Gates the share entries in both menus and makes createShareIntent return null when off.
     */
    private boolean shareEnabled = true;
    /**
     * Start caption state for a fresh launch; when false the captions item is also removed from
     * the options menu, so the toggle cannot be reached.
     */
    private boolean captionsDefault = false;
    /**
     * The same final instance is registered in onCreate and unregistered in onDestroy;
     * unregisterReceiver needs that exact object.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set true just before a direct WallpaperManager write and cleared when that write fails or
     * when the receiver has shown its toast.
     */
    private boolean wallpaperPending = false;
    private boolean captionsVisible = captionsDefault;
    /**
     * Created in onCreate and handed to each fragment the adapter builds.
     */
    private ImageLoader imageLoader = null;

    /**
     * Has three outcomes: with permission held it sets the current page at once; when a rationale
     * is due it shows a dialog whose OK button sends the request; otherwise it requests directly.
     * Requests continue in onRequestPermissionsResult.
     */
    private void checkStoragePermissionAndSet() {
        permissionRequestCode = 2;

        // Check for permission to write to external storage
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Only the positive button sends the request; Cancel and dismissing the
                        // dialog leave the wallpaper unchanged.
                        switch (which) {
                            case Dialog.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery127129_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            default:
                                break;
                        }
                    }
                };
                AlertDialog dialog = new AlertDialog.Builder(this).setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener).create();
                dialog.show();
            } else {
                // No explanation needed, we can request the permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        } else {
            setPhotoAsWallpaper(viewPager.getCurrentItem());
        }
    }

    private void setPhotoAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // On Gingerbread and later, or where the fallback exists, the photo goes through a
            // stored copy and a chooser; older devices without the fallback take the direct write
            // in the last branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isAvailable()) {
                if (wallpaperEnabled) {
                    String assetPath = getPhotoAssetPath(position);
                    // An empty path means the position is outside the file array or its name is
                    // empty, and nothing happens.
                    if (assetPath != "") {
                        // Makes a copy named "wallpaper" plus the asset's extension, with a
                        // counter added if that name is taken.
                        Uri resultUri = copyPhotoToStorage(position, true);
                        File destFile = new File(resultUri.getPath());

                        // Look up the copied file in the media store, or register it there
                        Uri fileUri;
                        String filePath = destFile.getAbsolutePath();
                        // Looks up a media store row whose DATA column equals the copy's absolute
                        // path, so an already indexed file keeps its id.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] {filePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(
                                    cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            // Builds the item URI from the row id, so id 42 gives the external
                            // images content URI followed by "/42".
                            fileUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (destFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            fileUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            if (cursor != null) {
                                cursor.close();
                            }
                            return;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (fileUri != null) {
                            // ACTION_ATTACH_DATA asks other apps to use the image for something
                            // such as a wallpaper, and the URI grant flags let the chosen app open
                            // the media store item.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(fileUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperFallback.isAvailable()) {
                                    WallpaperFallback.openFallback(Gallery127129_Content.this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                // Set before setStream so the receiver can show its
                                                // toast when the change broadcast arrives.
                                                wallpaperPending = true;
                                                InputStream in = getResources().getAssets().open(assetPath);
                                                try {
                                                    WallpaperManager manager = WallpaperManager.getInstance(this);
                                                    manager.setStream(in);
                                                } finally {
                                                    in.close();
                                                }
                                            } catch (IOException ioException) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (wallpaperEnabled) {
                // Direct path for older devices: the asset stream goes straight to
                // WallpaperManager with no stored copy, and a failed read clears the flag and
                // shows an error toast.
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream in = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager manager = WallpaperManager.getInstance(this);
                            manager.setStream(in);
                        } finally {
                            in.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private Uri copyPhotoToStorage(int position, boolean forWallpaper) {
        Uri resultUri = null;

        String assetPath = getPhotoAssetPath(position);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String defaultPrefix = "image";
                String defaultExtension = ".jpg";
                String currentName = assetUri.getLastPathSegment();
                // The extension keeps its dot: "cat.jpg" gives ".jpg".
                String currentExtension = currentName.substring(currentName.lastIndexOf("."));
                File destFile = null;
                String newName;
                String newExtension;
                if (forWallpaper) {
                    defaultPrefix = "wallpaper";
                    if (currentName != null && !"".equals(currentName)) {
                        newName = defaultPrefix;
                        newExtension = currentName.substring(currentName.lastIndexOf("."));
                    } else {
                        newName = defaultPrefix;
                        newExtension = defaultExtension;
                    }
                } else if (currentName != null && !"".equals(currentName)) {
                    // When forWallpaper is false, newName keeps its extension and the extension is
                    // added again, so "a.png" becomes "a.png.png".
                    newName = currentName;
                    newExtension = currentExtension;
                } else {
                    newName = defaultPrefix;
                    newExtension = defaultExtension;
                }

                File destDirectory;
                // From Froyo on, the public Pictures folder comes from the platform; older
                // releases build the same path from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Ninja Turtles Wallpapers");
                } else {
                    destDirectory = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures"
                            + File.separator + "Ninja Turtles Wallpapers");
                }
                // Creates the album folder and any missing parents before the unique-name search
                // runs in it.
                if (!destDirectory.exists()) {
                    destDirectory.mkdirs();
                }

                String destPath = destDirectory.getAbsolutePath();
                if (destPath != null) {
                    destPath = uniqueFilePath(destPath, newName, newExtension);
                    if (destPath != null) {
                        resultUri = Uri.parse(destPath);
                        if (resultUri != null) {
                            destFile = new File(resultUri.getPath());
                        }
                    }
                }

                if (destFile != null) {
                    AssetFileDescriptor assetDesc = null;
                    try {
                        // openFd throws for assets stored compressed in the package; that
                        // IOException reaches the catch below.
                        assetDesc = getResources().getAssets().openFd(assetPath);
                        copyAsset(assetDesc, destFile);

                        // Asks the media scanner to index the new file so gallery apps and the
                        // media store can see it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        // If the copy fails, the partial file is deleted and the URI is still
                        // returned; the caller's destFile.exists check then stops.
                        e.printStackTrace();
                        destFile.delete();
                    }
                }
            }
        }

        return resultUri;
    }

    /**
     * Streams the asset's bytes into destFile in 8192-byte chunks (1024*8); the asset descriptor's
     * own input stream reads only that asset's bytes. Any IOException is logged and rethrown so
     * the caller can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor asset, File destFile) throws IOException {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try {
            try {
                byte[] buffer = new byte[1024*8];

                input = new BufferedInputStream(asset.createInputStream());
                output = new BufferedOutputStream(new FileOutputStream(destFile));
                int length;
                // read returns -1 at the end; each pass writes only the length actually read, so a
                // short final chunk adds no stale bytes.
                while ((length = input.read(buffer)) != -1) {
                    output.write(buffer, 0, length);
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    // Appends a counter to the name until no file with that name exists in the directory
    private static String uniqueFilePath(String directory, String name, String extension) {
        File srcFile;
        String baseUri = name
                + extension;
        srcFile = new File(directory, baseUri);
        // With name "wallpaper" and ".jpg" it tries wallpaper.jpg, then wallpaper1.jpg,
        // wallpaper2.jpg and so on until one is free.
        int i = 0;
        while (srcFile.exists()) {
            i++;
            baseUri = name + i
                    + extension;
            srcFile = new File(directory, baseUri);
        }
        return "file://" + directory + File.separator + baseUri;
    }

    /**
     * Builds an ACTION_SEND for the photo, whose stream extra is a content URI made from the
     * provider authority followed by the asset path, then wraps it in a chooser. It returns null
     * when sharing is off or the path is empty. The type is always image/jpeg, whatever the file's
     * extension.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;
        if (shareEnabled) {
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://com.mivorio.dev660614.app740614.provider.FileAssetProvider/" + assetPath));
                } else {
                    shareIntent = null;
                }
            }

            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    /**
     * Returns the gallery's asset folder prefix joined to the file name at this position, or ""
     * when the position falls outside the file array; position 0 with a first entry "a.jpg" gives
     * the prefix followed by "/a.jpg".
     */
    private String getPhotoAssetPath(int position) {
        String photoAssetPath = "";

        String[] fileNames = getResources().getStringArray(R.array.Gallery127129_photo_files);
        if (position >= 0 && position < fileNames.length) {
            String photoFileName = fileNames[position];
            if (photoFileName != "") {
                photoAssetPath = "Gallery127129/gallery_740614_660614_127129/" + photoFileName;
            }
        }

        return photoAssetPath;
    }

    @Override
    protected final boolean isTitleVisible() {
        return true;
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.Gallery127129_activity_title);
    }

    @Override
    protected final boolean shouldShowAds() {
        // Ad visibility is decided by the shared settings, with "none" passed as the key.
        return adSettings.isAdEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Swaps each of the two Unpinned detail themes for its Pinned counterpart; any other theme is
     * returned unchanged.
     */
    @Override
    public final int getThemeResId() {
        int themeId = super.getThemeResId();

        if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (themeId == R.style.DetailOverrides_UnpinnedNoImage) {
            themeId = R.style.DetailOverrides_PinnedNoImage;
        }

        return themeId;
    }

    @Override
    protected final String getPageType() {
        return "Photo";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group id given in onCreateContextMenu: 1 sets the wallpaper and 3 shares.
     * Group 2 is consumed without action, and any other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;

        int position = viewPager.getCurrentItem();

        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkStoragePermissionAndSet();
                    }
                    result = true;
                    break;
                case 2:
                    result = true;
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(position);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    result = true;
                default:
                    break;
            }
        }

        if (!result) {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before findViewById so the layout from setContentLayout is expected to be in place
        // for the pager lookup.
        initDetailView();

        if (savedInstanceState != null) {
            // A saved bundle without the key falls back to true, not to captionsDefault.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }

        imageLoader = ImageLoader.create(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with the unregisterReceiver in onDestroy; both use the same receiver field.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager)findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages; at density 2.0 that is 32 px, and the
        // cast drops any fraction.
        int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMarginPx);
        // The adapter must be set before setCurrentItem, or there are no pages to move to.
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(this);
        if (useIntentPosition) {
            Bundle extras = getIntent().getExtras();
            int position = -1;
            // A missing or -1 "index_position" leaves the pager on page 0; false below jumps there
            // without animation.
            if (extras != null) position = extras.getInt("index_position", -1);
            if (position != -1) {
                viewPager.setCurrentItem(position, false);
            }
        }

        LinearLayout layout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layout, AdConfig.AdSizes.BANNER);
    }

    /**
     * Both entries use item id 0, so onContextItemSelected tells them apart only by group id (1
     * wallpaper, 3 share).
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
        super.onCreateContextMenu(menu, v, info);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        // Inflates the full menu and then removes the captions and wallpaper items when their
        // features are off.
        if (menu != null) {
            if (!captionsDefault) menu.removeItem(R.id.captions);
            if (!wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled) {
            // The share item is added in code rather than inflated and is always shown in the
            // action bar with a share icon.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case R.id.captions: {
                // Flips the flag, animates the change on the current page, then applies it without
                // animation to every other fragment that is still alive.
                captionsVisible = !captionsVisible;

                int currentPage = viewPager.getCurrentItem();
                applyFragmentState(currentPage, captionsVisible, true);

                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // Weak references can be cleared by the garbage collector or by destroyItem,
                    // so get() may return null and that page is skipped; it receives the flag
                    // again when it is rebuilt or scrolled into view.
                    WeakReference<Fragment> ref = pagerAdapter.fragmentCache.get(i);

                    PhotoViewerFragment fragment = ref != null ? (PhotoViewerFragment) ref.get() : null;
                    if (i != currentPage && fragment != null) {
                        fragment.setCaptionVisibility(captionsVisible, false);
                    }
                }

                result = true;
                break;
            }
            case R.id.set_as_wallpaper: {
                checkStoragePermissionAndSet();
                result = true;
                break;
            }
            case R.id.share: {
                startActivity(createShareIntent(this.viewPager.getCurrentItem()));
                result = true;
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Mid-swipe both this page and the next one are visible, so both get the current caption
        // state; past the last page the range check in applyFragmentState drops position + 1.
        applyFragmentState(position, captionsVisible, false);
        applyFragmentState(position + 1, captionsVisible, false);

    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.activeItem = null;
        // Applies the caption state to the newly selected page without animation.
        applyFragmentState(position, captionsVisible, false);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the code set in checkStoragePermissionAndSet and sets the wallpaper for
            // whatever page is current when the answer arrives.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setPhotoAsWallpaper(viewPager.getCurrentItem());
                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same key that onSaveInstanceState writes, again defaulting to true.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        // Always call the superclass so views get restored
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Saved under "CaptionState", which onCreate and onRestoreInstanceState both read
            // back.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * instantiateItem returns the fragment the adapter already holds for this position or builds
     * one through getItem. The range check stops positions such as -1 or the page count from
     * reaching the adapter.
     */
    private void applyFragmentState(int position, boolean showCaptions, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
            if (fragment != null) {
                fragment.setCaptionVisibility(showCaptions, animate);
            }
        }
    }

    /**
     * A state-saving pager adapter whose page count is the photo file array's length.
     * fragmentCache maps each position to a weak reference, so the activity can reach live
     * fragments without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // Re-reads the resource array on each call instead of caching its length.
            return getResources().getStringArray(R.array.Gallery127129_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment fragment = null;

            Resources resources = getResources();
            if (resources != null) {
                // The page count comes from the files array alone, so the titles and captions
                // arrays need at least as many entries, or indexing them throws.
                String[] fileNames = resources.getStringArray(R.array.Gallery127129_photo_files);
                String[] fileTitles = resources.getStringArray(R.array.Gallery127129_photo_titles);
                String[] fileCaptions = resources.getStringArray(R.array.Gallery127129_photo_captions);
                if (fileNames != null && fileTitles != null && fileCaptions != null) {
                    String filePath = "Gallery127129/gallery_740614_660614_127129/" + fileNames[position];
                    String fileTitle = fileTitles[position];
                    String fileCaption = fileCaptions[position];

                    // Create the fragment for the photo at this position
                    fragment = PhotoViewerFragment.newInstance(filePath, fileTitle, fileCaption, captionsVisible, imageLoader);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass reuses an existing fragment for this position or calls getItem; the
            // old weak reference is cleared and replaced by one to the returned fragment.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment f = (PhotoViewerFragment) obj;
                WeakReference<Fragment> ref = fragmentCache.get(position);
                if (ref != null) ref.clear();
                fragmentCache.put(position, new WeakReference<Fragment>(f));
            }
            return obj;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the reference but keeps the key, so later lookups for this position find a
            // reference whose get() returns null.
            WeakReference<Fragment> ref = fragmentCache.get(position);
            if (ref != null) ref.clear();
        }
    }

    /**
     * Reacts only while wallpaperPending is set: it shows the success toast once and clears the
     * flag, so wallpaper changes made elsewhere show nothing.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent i) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
