/*
 * Launches the app as the launcher would under Robolectric with native graphics. It waits until
 * every grid cell on screen shows a thumbnail, then draws the window into a PNG and prints the
 * title, the count and the file's path. Each pass of the wait idles the main looper, because the
 * thumbnails arrive as work posted back to it.
 */
package com.mivorio.dev660614.app740614;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The host's part of a start: launches the app as Android's launcher does (the manifest's
 * MAIN/LAUNCHER activity), saves the screen as target/screen.png and prints the title and the
 * number of thumbnails shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class comes from the manifest's launcher entry, not from a fixed class.
        // asSubclass throws if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        int shown = 0;
        // Polls every 50 ms for at most 10 seconds. shown is reset on each pass, so it counts only
        // the children as they are now. On timeout the last count is printed as it stands.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = 0;
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) shown++;
            }
            // Only laid-out children are counted, so when the adapter holds more items than fit on
            // screen this never matches and the loop runs the full 10 seconds.
            if (shown == grid.getAdapter().getItemCount()) break;
        }

        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size, which setup() has already given it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so FileOutputStream throws if the target
        // directory does not exist there.
        File file = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("title: " + activity.getTitle());
        System.out.println("thumbnails shown: " + shown);
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
