/*
 * Checks analytics through the log lines tagged Flurry that ShadowLog records. Launching the index
 * logs one app launch and its page view. A second screen that is not the task root adds a page
 * view and keeps the session alive when it closes. Finishing the root screen ends the session.
 */
package com.mivorio.dev660614.app740614;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private static List<String> sent() {
        // Returns the messages in the order they were logged. The log is cleared at the start of
        // the test, so only this test's messages appear.
        return ShadowLog.getLogsForTag("Flurry").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static long count(String prefix, String part) {
        // With an empty part this counts every message that starts with the prefix.
        return sent().stream().filter(m -> m.startsWith(prefix) && m.contains(part)).count();
    }

    @Test
    public void launchStartsOneSessionEachScreenLogsItsPageAndLeavingEnds() {
        com.flurry.android.a.b(); // no session left from an earlier test in this process
        ShadowLog.clear();

        ActivityController<Gallery127129> index = Robolectric.buildActivity(Gallery127129.class).setup();
        assertEquals(1, count("event app_launch", "package_name=com.mivorio.dev660614.app740614"));
        assertEquals(1, count("event page_view", "activity_type=Photo Index"));

        ActivityController<Gallery127129_Content> viewer = Robolectric.buildActivity(Gallery127129_Content.class);
        // MivorioActivity.onDestroy ends the session only on the task root, so closing this screen
        // must leave the session running.
        shadowOf(viewer.get()).setIsTaskRoot(false);
        viewer.setup();
        assertEquals(2, count("event page_view", "activity_type=Photo")); // "Photo Index", then "Photo"
        viewer.get().finish();
        // finish() comes first so that isFinishing() is true when onDestroy runs.
        viewer.pause().stop().destroy();
        assertTrue(com.flurry.android.a.a());

        index.get().finish();
        index.pause().stop().destroy();
        assertFalse(com.flurry.android.a.a());
        // Still one, because a session was already running when the viewer's onStart ran.
        assertEquals(1, count("event app_launch", ""));
        assertTrue(sent().contains("session ended"));
    }
}
