package com.mivorio.dev660614.app740614;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    static ImageView thumbnail(RecyclerView grid, int position) {
        return (ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    @Test
    public void launcherShowsTitledGridOfThreeThumbnails() throws Exception {
        Gallery127129 activity = Robolectric.buildActivity(Gallery127129.class).setup().get();
        assertEquals(activity.getString(R.string.Gallery127129_activity_title), activity.getTitle().toString());
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        assertEquals(3, grid.getAdapter().getItemCount());
        Idle.until(() -> thumbnail(grid, 0).getDrawable() != null && thumbnail(grid, 1).getDrawable() != null
                && thumbnail(grid, 2).getDrawable() != null);
        for (int i = 0; i < 3; i++) {
            assertNotNull(((BitmapDrawable) thumbnail(grid, i).getDrawable()).getBitmap());
        }
    }
}
