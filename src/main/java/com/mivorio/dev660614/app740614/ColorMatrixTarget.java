/*
 * Glide target that shows drawables in an ImageView and tints placeholders and results with an
 * optional ColorMatrix. Each ready resource goes through showResource. It may wrap a near-square
 * static image, applies the filter, hands the drawable to the base class, keeps it, and starts it
 * with the stored loop count. onStart, onStop and setColorMatrix then act on that kept drawable,
 * so before the first resource arrives they change nothing on screen.
 */
package com.mivorio.dev660614.app740614;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

public class ColorMatrixTarget extends ImageViewTarget<GlideDrawable> {
    /**
     * Handed to every drawable before it starts. No shown code changes it, and -1 is Glide's value
     * for looping forever.
     */
    private int loopCount = -1;
    private ColorMatrix colorMatrix;

    /**
     * Null until the first ready resource, and onLoadCleared does not reset it.
     */
    private GlideDrawable drawable;

    public ColorMatrixTarget(ImageView view, ColorMatrix colorMatrix) {
        super(view);
        this.colorMatrix = colorMatrix;
    }

    @Override
    protected final void setResource(GlideDrawable resource) {
        view.setImageDrawable(resource);
    }

    public void showResource(GlideDrawable resource, GlideAnimation<? super GlideDrawable> resourceTransition) {
        // Square static images shown in a square view get wrapped to the view's width
        if (!resource.isAnimated()) {
            float width = view.getWidth(), height = view.getHeight();
            float viewRatio = width / height;
            float imageRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
            // A 300x310 view gives 0.968 and a 500x500 image gives 1.0, both within 0.05 of 1, so
            // the image is wrapped at width 300. Before layout, a zero height makes the view ratio
            // infinite or NaN, so the test fails and nothing is wrapped.
            if (Math.abs(viewRatio - 1f) <= 0.05F && Math.abs(imageRatio - 1f) <= 0.05F)
                resource = new SquaringDrawable(resource, view.getWidth());
        }

        if (resource != null && colorMatrix != null) {
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            // mutate gives the drawable its own state, so the filter does not tint other drawables
            // that share the cached state.
            resource.mutate();
            resource.setColorFilter(colorFilter);    
        }          
        
        // The base class either runs the transition or calls setResource, which here only puts the
        // drawable on the view.
        super.onResourceReady(resource, resourceTransition);

        // Kept so onStart, onStop and setColorMatrix can restart, stop or refilter the shown
        // drawable later.
        this.drawable = resource;

        resource.setLoopCount(loopCount);
        resource.start();
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> resourceTransition) {
        showResource(resource, resourceTransition);
    }

    @Override
    public final void onStart() {
        if (drawable != null)
            drawable.start();
    }

    @Override
    public final void onStop() {
        if (drawable != null)
            drawable.stop();
    }
    
    /**
     * Keeps the matrix for later loads. If a drawable is already shown, it refilters it and sets
     * it on the view again. A null matrix only affects later loads and leaves the current filter
     * in place.
     */
    public final void setColorMatrix(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
        if (drawable != null && colorMatrix != null) {
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(colorFilter);
            drawable.setLoopCount(loopCount);
            // Goes straight to the view, without the transition or squaring that showResource
            // applies.
            setResource(drawable);
        }
    }
    

    @Override
    public void setDrawable(Drawable errorDrawable) {
        super.setDrawable(errorDrawable);
    }

    /**
     * Failure is left wholly to the base class, so the error drawable is shown without the tint.
     */
    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
    }

    @Override
    public final void onLoadStarted(Drawable placeholder) {
        // Placeholders get the same filter as loaded images, so the tint stays the same during
        // loading. Without a placeholder the view is simply cleared.
        if (colorMatrix != null && placeholder != null)
        {
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            placeholder.mutate();
            placeholder.setColorFilter(colorFilter);    
        }   
        view.setImageDrawable(placeholder);
    }
}
