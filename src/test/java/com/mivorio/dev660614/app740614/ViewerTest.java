/*
 * Checks, under Robolectric, that a tapped thumbnail opens the viewer at that photo with title and
 * caption hidden, that recreation keeps both, and that a viewer started without a position shows
 * the first photo.
 */
package com.mivorio.dev660614.app740614;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * Returns the view of the pager page at a position by following the adapter's fragmentCache
     * entry to its fragment, so that page must already have been created; WallpaperTest uses it
     * too.
     */
    static View page(Gallery127129_Content viewer, int position) {
        return viewer.pagerAdapter.fragmentCache.get(position).get().getView();
    }

    @Test
    public void tappedThumbnailOpensViewerAtThatPhotoWithCaptionsHidden() throws Exception {
        Gallery127129 index = Robolectric.buildActivity(Gallery127129.class).setup().get();
        RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent opened = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery127129_Content.class.getName(), opened.getComponent().getClassName());
        // The -1 default makes a missing extra fail here rather than pass as position 0.
        assertEquals(2, opened.getIntExtra("index_position", -1));

        // The viewer is built from the very intent the index started, so the extra reaches it as
        // it would in the app.
        ActivityController<Gallery127129_Content> controller = Robolectric.buildActivity(Gallery127129_Content.class, opened).setup();
        Gallery127129_Content viewer = controller.get();
        assertEquals(2, viewer.viewPager.getCurrentItem());
        View page = page(viewer, 2);
        assertEquals("Blue", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.photo_title).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.photo_caption).getVisibility());
        Screens.until(() -> ((ImageView) page.findViewById(R.id.photo)).getDrawable() != null);

        // After recreation the pager must again be at item 2 and the caption still hidden, which
        // is why the page is looked up again.
        controller.recreate();
        Gallery127129_Content recreated = controller.get();
        assertEquals(2, recreated.viewPager.getCurrentItem());
        assertEquals(View.GONE, page(recreated, 2).findViewById(R.id.photo_caption).getVisibility());
    }

    @Test
    public void viewerOpenedWithoutPositionShowsTheFirstPhoto() {
        Gallery127129_Content viewer = Robolectric.buildActivity(Gallery127129_Content.class).setup().get();
        // With no index_position extra, item 0, titled Red, is the one shown.
        assertEquals(0, viewer.viewPager.getCurrentItem());
        assertEquals("Red", ((TextView) page(viewer, 0).findViewById(R.id.photo_title)).getText().toString());
    }
}
