/*
 * Tests the set-as-wallpaper flow from the index's context menu and from the viewer's context and
 * options menus. assertAskedThenSet checks for a permission request with code 2, grants it, feeds
 * the result back, checks the copy in the single sub-folder of Pictures and the ACTION_ATTACH_DATA
 * chooser on a MediaStore images URI, then denies the permission again. Other tests cover the
 * rationale dialog, denied or cancelled results, and a chooser with no taker.
 */
package com.mivorio.dev660614.app740614;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Passed as the permissions array of each simulated grant or denial.
     */
    private static final String[] PERMISSIONS = { WRITE_EXTERNAL_STORAGE };
    private final Application app = RuntimeEnvironment.getApplication();
    private final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    /** The sub-folders of Pictures, the one that the screens copy a wallpaper into among them once a copy was made. */
    private File[] folders() {
        // listFiles gives null when Pictures is missing or cannot be listed, so an empty array
        // stands in for it.
        File[] folders = pictures.listFiles(File::isDirectory);
        return folders == null ? new File[0] : folders;
    }

    @Before
    public void startClean() {
        // Deletes only the files inside each sub-folder and keeps the folders, so a test's first
        // copy can again take the name wallpaper.jpg.
        for (File folder : folders()) for (File f : folder.listFiles()) f.delete();
    }

    private static Gallery127129_Content viewer() {
        Intent open = new Intent().putExtra("index_position", 1);
        return Robolectric.buildActivity(Gallery127129_Content.class, open).setup().get();
    }

    /** Asks for the permission with request code 2, then, once granted, copies and offers the photo. */
    private void assertAskedThenSet(Activity activity, String copyName) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        // The shadow grant comes first so that a permission check made while handling the result
        // sees it granted.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, PERMISSIONS, new int[] { PackageManager.PERMISSION_GRANTED });
        File[] folders = folders();
        // Exactly one sub-folder must exist, and it must hold the copy under the expected name.
        assertEquals(1, folders.length);
        assertTrue(new File(folders[0], copyName).isFile());
        Intent attach = Screens.startedChooser(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        // Denying again makes the next wallpaper action ask anew, which the second call in the
        // two-action tests relies on.
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void indexLongPressAsksPermissionThenCopiesNumberedAndOffersThePhoto() throws Exception {
        Gallery127129 index = Robolectric.buildActivity(Gallery127129.class).setup().get();
        RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        MenuItem item = Screens.longPressItem(grid.findViewHolderForAdapterPosition(0).itemView, R.string.photo_context_menu_wallpaper);
        index.onContextItemSelected(item);
        assertAskedThenSet(index, "wallpaper.jpg");
        // Pictures is not cleared between the two selections, so the second copy must be numbered
        // wallpaper1.jpg beside wallpaper.jpg.
        index.onContextItemSelected(item);
        assertAskedThenSet(index, "wallpaper1.jpg");
    }

    @Test
    public void viewerLongPressAndOptionsMenuSetTheShownPhoto() throws Exception {
        Gallery127129_Content viewer = viewer();
        // The context menu comes from a long press on the photo of page 1, the page the viewer was
        // opened at.
        viewer.onContextItemSelected(Screens.longPressItem(ViewerTest.page(viewer, 1).findViewById(R.id.photo), R.string.photo_context_menu_wallpaper));
        assertAskedThenSet(viewer, "wallpaper.jpg");
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertAskedThenSet(viewer, "wallpaper1.jpg");
    }

    @Test
    public void rationaleDialogAsksAgainOnOk() throws Exception {
        // With the rationale flag set, the menu click must show a dialog and request nothing until
        // its OK button is pressed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        Gallery127129_Content viewer = viewer();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertNull(shadowOf(viewer).getLastRequestedPermission());
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Screens.until(() -> shadowOf(viewer).getLastRequestedPermission() != null);
        assertAskedThenSet(viewer, "wallpaper.jpg");
    }

    @Test
    public void deniedOrCancelledRequestSetsNothing() throws Exception {
        Gallery127129_Content viewer = viewer();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        viewer.onRequestPermissionsResult(2, PERMISSIONS, new int[] { PackageManager.PERMISSION_DENIED });
        // Empty arrays stand for a cancelled request; neither this nor the denial may start a
        // chooser or leave a file.
        viewer.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(Screens.startedChooser(viewer));
        for (File folder : folders()) assertEquals(0, folder.listFiles().length);
    }

    @Test
    public void withoutChooserTakerTheAssetBecomesTheWallpaperAndTheChangeIsToastedOnce() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // checkActivities(true) makes starting an intent with no matching activity fail, so the
        // chooser has no taker; the grant above means no request is made.
        shadowOf(app).checkActivities(true);
        Gallery127129_Content viewer = viewer();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // The first ACTION_WALLPAPER_CHANGED broadcast must produce exactly one toast with the
        // success text.
        Screens.until(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // The second broadcast is given a turn through an always-true condition and must not add a
        // toast.
        Screens.until(() -> true);
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
