package com.mivorio.dev660614.app740614;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private static final String PHOTO = "Gallery127129/gallery_740614_660614_127129/photo_1.jpg";

    @Test
    public void missAnswersLaterOnTheBuildingThreadThenCacheAnswersAtOnce() throws Exception {
        ImageLoader loader = ImageLoader.create(RuntimeEnvironment.getApplication());
        List<Thread> answeredOn = new ArrayList<>();
        assertNull(loader.load(PHOTO, bmp -> answeredOn.add(Thread.currentThread())));
        Screens.until(() -> answeredOn.size() == 1);
        assertEquals(Thread.currentThread(), answeredOn.get(0));

        BitmapDrawable cached = loader.load(PHOTO, bmp -> answeredOn.add(Thread.currentThread()));
        assertNotNull(cached);
        assertEquals(480, cached.getBitmap().getWidth());
    }

    @Test
    public void missingAssetCallsNoCallback() throws Exception {
        ImageLoader loader = ImageLoader.create(RuntimeEnvironment.getApplication());
        List<String> answered = new ArrayList<>();
        loader.load("Gallery127129/none.jpg", bmp -> answered.add("none"));
        loader.load(PHOTO, bmp -> answered.add("photo"));
        // Requests are served in order, so once the photo answers the missing asset has been tried.
        Screens.until(() -> answered.contains("photo"));
        assertEquals(List.of("photo"), answered);
    }
}
