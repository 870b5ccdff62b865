/*
 * Checks ImageLoader's contract. A miss returns null and answers later on the test's thread, which
 * Screens.until drives by idling the main looper. A second request for the same path returns the
 * cached drawable at once. A missing asset gets no callback. A request queued just as the worker
 * ends is still served.
 */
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
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private static final String PHOTO = "Gallery127129/gallery_740614_660614_127129/photo_1.jpg";

    @Test
    public void missAnswersLaterOnTheBuildingThreadThenCacheAnswersAtOnce() throws Exception {
        ImageLoader loader = ImageLoader.create(RuntimeEnvironment.getApplication());
        List<Thread> answeredOn = new ArrayList<>();
        // null marks a miss. The callback records the thread it runs on.
        assertNull(loader.load(PHOTO, bmp -> answeredOn.add(Thread.currentThread())));
        Screens.until(() -> answeredOn.size() == 1);
        // Equal to the test thread, the one that idles the main looper inside Screens.until.
        assertEquals(Thread.currentThread(), answeredOn.get(0));

        // The same path again is answered from the cache, directly from load.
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
        // Only "photo" answered, so the missing asset's callback never ran.
        assertEquals(List.of("photo"), answered);
    }

    @Test
    public void requestAddedWhileTheWorkerEndsIsServed() throws Exception {
        // Each round's worker fails a missing asset fast, so the photo is often queued just as
        // that worker sees an empty queue and ends.
        AtomicInteger answered = new AtomicInteger();
        // A fresh loader each round, so each round has its own worker that can end.
        for (int round = 0; round < 1000; round++) {
            ImageLoader loader = ImageLoader.create(RuntimeEnvironment.getApplication());
            loader.load("Gallery127129/none.jpg", bmp -> { });
            // Busy-waits for (round % 50) × 2000 ns, 0 to 98 µs; round 37 waits 74 µs. This
            // spreads the second request across the moment the worker finds its queue empty.
            for (long end = System.nanoTime() + (round % 50) * 2000L; System.nanoTime() < end; ) { }
            loader.load(PHOTO, bmp -> answered.incrementAndGet());
        }
        // All 1000 must answer within the 10 seconds Screens.until allows, so a single lost
        // request fails by timeout.
        Screens.until(() -> answered.get() == 1000);
    }
}
