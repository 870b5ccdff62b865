/*
 * Checks three view helpers. AnimationStarter starts its animation only on a visible view.
 * MaxTextureSizeLinearLayout draws once and then sets willNotDraw. ColorMatrixTarget puts Glide's
 * placeholder and result into its ImageView with its colour matrix as the filter, wraps a square
 * result in SquaringDrawable, leaves a non-square result as it is, and refilters the shown
 * drawable when the matrix changes.
 */
package com.mivorio.dev660614.app740614;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SquaringDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewPartsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A still image of the given size, as Glide hands one to its target. */
    private static final class Still extends GlideDrawable {
        final int width;
        final int height;
        /**
         * Keeps the last filter the target set, so the test can read it back.
         */
        ColorFilter filter;

        Still(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Reports a still image, so the start and stop calls below do nothing.
         */
        @Override public boolean isAnimated() { return false; }
        @Override public void setLoopCount(int loopCount) { }
        @Override public void start() { }
        @Override public void stop() { }
        @Override public boolean isRunning() { return false; }
        @Override public void draw(Canvas canvas) { }
        @Override public void setAlpha(int alpha) { }
        @Override public void setColorFilter(ColorFilter colorFilter) { filter = colorFilter; }
        @Override public int getOpacity() { return PixelFormat.OPAQUE; }
        @Override public int getIntrinsicWidth() { return width; }
        @Override public int getIntrinsicHeight() { return height; }
    }

    private static void assertFilteredWith(ColorMatrix expected, ColorFilter filter) {
        ColorMatrix applied = new ColorMatrix();
        ((ColorMatrixColorFilter) filter).getColorMatrix(applied);
        // Zero tolerance: the target must pass on exactly the matrix it was given.
        assertArrayEquals(expected.getArray(), applied.getArray(), 0f);
    }

    @Test
    public void animationStartsOnVisibleViewOnly() {
        View view = new View(context);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        view.setVisibility(View.GONE);
        new AnimationStarter(view, animation).run();
        // Run on a GONE view, the starter leaves no animation attached.
        assertNull(view.getAnimation());
        view.setVisibility(View.VISIBLE);
        new AnimationStarter(view, animation).run();
        assertSame(animation, view.getAnimation());
    }

    @Test
    public void maxTextureLayoutDrawsOnceThenStops() {
        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(context, null);
        assertFalse(layout.willNotDraw());
        layout.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        // After its first draw the layout marks itself willNotDraw, so later frames skip its own
        // drawing.
        assertTrue(layout.willNotDraw());
    }

    @Test
    public void colorMatrixTargetFiltersPlaceholderAndResourceAndRefilters() {
        ImageView view = new ImageView(context);
        // The view is laid out at 100 by 104, so the squared result below reports the view's
        // width.
        view.layout(0, 0, 100, 104);
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0f);
        ColorMatrixTarget target = new ColorMatrixTarget(view, grey);

        target.onLoadStarted(null);
        // A null placeholder leaves the view without a drawable.
        assertNull(view.getDrawable());

        Still placeholder = new Still(10, 10);
        target.onLoadStarted(placeholder);
        assertSame(placeholder, view.getDrawable());
        assertFilteredWith(grey, placeholder.filter);

        Still photo = new Still(200, 200);
        target.onResourceReady(photo, null);
        // The 200 by 200 result is wrapped, and the wrapper reports 100, the view's width, as its
        // intrinsic width.
        assertTrue(view.getDrawable() instanceof SquaringDrawable);
        assertEquals(100, view.getDrawable().getIntrinsicWidth());
        assertFilteredWith(grey, photo.filter);

        Still wide = new Still(300, 200);
        target.onResourceReady(wide, null);
        // A 300 by 200 result is not square, so it is shown unwrapped.
        assertSame(wide, view.getDrawable());

        ColorMatrix sepia = new ColorMatrix();
        sepia.setScale(1f, 0.9f, 0.7f, 1f);
        target.setColorMatrix(sepia);
        // Changing the matrix refilters the drawable already on show.
        assertFilteredWith(sepia, wide.filter);
    }
}
