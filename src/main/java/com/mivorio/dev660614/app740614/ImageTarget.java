package com.mivorio.dev660614.app740614;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Shows a loaded bitmap only while the view still waits for that path (its tag), so a recycled
 * view never shows another photo. Holds the view weakly.
 */
final class ImageTarget implements ImageLoader.LoadCallback
{
    /**
     * Held weakly so a pending load never keeps a closed screen's view alive.
     */
    private final WeakReference<ImageView> viewRef;
    private final String path;

    public ImageTarget(final ImageView view, final String path)
    {
        this.viewRef = new WeakReference<ImageView>(view);
        this.path = path;
    }

    @Override
    public void onBitmapLoaded(final BitmapDrawable bmp)
    {
        final ImageView v = this.viewRef.get();
        // A collected view, or a tag naming another path, means the view has moved on, and the
        // bitmap is dropped.
        if (v != null && this.path.equals(v.getTag()))
        {
            v.setImageDrawable(bmp);
            // With the tag cleared, any later answer for this path no longer matches and is
            // dropped.
            v.setTag(null);
        }
    }
}
