package com.mivorio.dev660614.app740614;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.function.BooleanSupplier;

/** What a user's hand does on a screen, as Android hands it to the activities. */
final class Screens {
    /** Runs the main looper until a condition holds, for work that a background thread hands back. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 s.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        // One last check, so a timeout fails with a message instead of returning quietly.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The one chooser that the activity started since the last look; the other starts are dropped. */
    static Intent startedChooser(Activity activity) {
        Intent chooser = null;
        // Drains every started intent, so the next call sees only newer starts.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
                // Two choosers in one look fail the test.
                assertNull("a second chooser", chooser);
                chooser = i;
            }
        }
        // Null where no chooser was started.
        return chooser;
    }

    /** The long-press menu that Android builds for a view, and the item of it titled so. */
    static MenuItem longPressItem(View view, int titleRes) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // The view fills the menu itself, as a long-press would have it do.
        view.createContextMenu(menu);
        String title = view.getContext().getString(titleRes);
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) return menu.getItem(i);
        }
        throw new AssertionError("no menu item " + title);
    }
}
