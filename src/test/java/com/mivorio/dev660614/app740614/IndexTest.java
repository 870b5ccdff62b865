/*
 * Checks the launcher screen Gallery127129. Its title is the title string resource. Its grid holds
 * three items, and once loaded each thumbnail matches, pixel for pixel, the asset named at that
 * position in the index files array. The screen stays open after setup, and LicenseChecker accepts
 * only "none".
 */
package com.mivorio.dev660614.app740614;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so
     * callers pass only positions on screen.
     */
    static ImageView thumbnail(RecyclerView grid, int position) {
        return (ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    @Test
    public void launcherShowsTitledGridOfThreeThumbnails() throws Exception {
        Gallery127129 activity = Robolectric.buildActivity(Gallery127129.class).setup().get();
        assertEquals(activity.getString(R.string.Gallery127129_activity_title), activity.getTitle().toString());
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Thumbnails load off the main thread, so the test idles the looper until all three have
        // drawables.
        Screens.until(() -> thumbnail(grid, 0).getDrawable() != null && thumbnail(grid, 1).getDrawable() != null
                && thumbnail(grid, 2).getDrawable() != null);
        String[] files = activity.getResources().getStringArray(R.array.Gallery127129_photo_index_files);
        for (int i = 0; i < 3; i++) {
            try (InputStream asset = activity.getAssets().open("Gallery127129/gallery_740614_660614_127129/" + files[i])) {
                // sameAs compares size, config and pixels, so each thumbnail must be the whole
                // asset as decoded, not a scaled copy.
                assertTrue(BitmapFactory.decodeStream(asset).sameAs(((BitmapDrawable) thumbnail(grid, i).getDrawable()).getBitmap()));
            }
        }
    }

    @Test
    public void licencePassesOnlyTheBuildsOwnNone() {
        Gallery127129 activity = Robolectric.buildActivity(Gallery127129.class).setup().get();
        assertFalse(activity.isFinishing());
        assertTrue(new LicenseChecker().check(activity, "none"));
        assertFalse(new LicenseChecker().check(activity, "0123-4567"));
    }
}
