/*
 * Checks that sharing photo_2 works from three places: the index's long-press menu, the viewer's
 * long-press menu and the viewer's action bar. Each starts a chooser wrapping an image/jpeg
 * ACTION_SEND whose stream URI points at FileAssetProvider. Reading that URI through the content
 * resolver must yield the asset's exact bytes.
 */
package com.mivorio.dev660614.app740614;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String ASSET = "Gallery127129/gallery_740614_660614_127129/photo_2.jpg";

    /** The chooser started last must wrap an image/jpeg ACTION_SEND whose stream the app's provider serves. */
    private static void assertSharedPhoto2(Activity activity) throws Exception {
        // startedChooser drains every started intent and fails on a second chooser, so each check
        // sees only the starts since the previous one. If no chooser was started, this line
        // throws.
        Intent send = Screens.startedChooser(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the provider's class name, and the path is the asset path that the
        // provider opens after dropping the leading slash.
        assertEquals(Uri.parse("content://com.mivorio.dev660614.app740614.provider.FileAssetProvider/" + ASSET), stream);
        try (InputStream shared = activity.getContentResolver().openInputStream(stream);
                InputStream asset = activity.getAssets().open(ASSET)) {
            // Byte equality shows that the provider streamed the asset file itself.
            assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
        }
    }

    @Test
    public void indexLongPressSharesThatPhoto() throws Exception {
        Gallery127129 index = Robolectric.buildActivity(Gallery127129.class).setup().get();
        RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        // Position 1 is the second cell, which the helper expects to share photo_2.jpg.
        index.onContextItemSelected(Screens.longPressItem(grid.findViewHolderForAdapterPosition(1).itemView, R.string.photo_context_menu_share));
        assertSharedPhoto2(index);
    }

    @Test
    public void viewerLongPressAndActionBarShareTheShownPhoto() throws Exception {
        // Opens the viewer at position 1, the same photo the index check shares.
        Intent open = new Intent().putExtra("index_position", 1);
        Gallery127129_Content viewer = Robolectric.buildActivity(Gallery127129_Content.class, open).setup().get();
        viewer.onContextItemSelected(Screens.longPressItem(ViewerTest.page(viewer, 1).findViewById(R.id.photo), R.string.photo_context_menu_share));
        assertSharedPhoto2(viewer);

        assertTrue(shadowOf(viewer).getOptionsMenu().findItem(R.id.share).isVisible());
        // The earlier check drained the first chooser, so this sees only the chooser started by
        // the menu click.
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertSharedPhoto2(viewer);
    }
}
