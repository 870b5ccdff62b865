package com.mivorio.dev660614.app740614;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Applies an optional colour matrix to every resource and placeholder shown in the wrapped image
 * view.
 */
public class ColorMatrixTarget extends com.bumptech.glide.request.target.ImageViewTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable> {
    /**
     * Passed to the drawable before it starts; -1 is given on every start and when the matrix
     * changes.
     */
    private int loopCount = -1;
    private ColorMatrix colorMatrix;

    private com.bumptech.glide.load.resource.drawable.GlideDrawable drawable;

    public ColorMatrixTarget(ImageView view, ColorMatrix colorMatrix) {
        super(view);
        this.colorMatrix = colorMatrix;
    }

    @Override
    protected final void setResource(com.bumptech.glide.load.resource.drawable.GlideDrawable resource) {
        ((ImageView) view).setImageDrawable(resource);
    }

    public void showResource(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> resourceTransition) {
        // Square static images shown in a square view get wrapped to the view's width
        if (!resource.isAnimated()) {
            float width = ((ImageView) view).getWidth(), height = ((ImageView) view).getHeight();
            float viewRatio = width / height;
            float imageRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
            // Both ratios must be within 5% of 1; for example a 100x104 view (0.96) and a 200x200
            // image (1.0) qualify.
            if (Math.abs(viewRatio - 1f) <= 0.05F && Math.abs(imageRatio - 1f) <= 0.05F)
                resource = new com.bumptech.glide.request.target.SquaringDrawable(resource, ((ImageView) view).getWidth());
        }

        if (resource != null && colorMatrix != null) {
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            // Mutates first so the filter does not leak into other drawables that share the same
            // constant state.
            resource.mutate();
            resource.setColorFilter(colorFilter);    
        }          
        
        super.onResourceReady(resource, resourceTransition);

        // Kept so onStart, onStop and setColorMatrix can restart, stop or refilter the shown
        // drawable later.
        this.drawable = resource;

        resource.setLoopCount(loopCount);
        resource.start();
    }

    @Override
    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> resourceTransition) {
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
    
    public final void setColorMatrix(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
        // A null matrix only clears the field; a filter already applied stays on the drawable.
        if (drawable != null && colorMatrix != null) {
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(colorFilter);
            drawable.setLoopCount(loopCount);
            setResource(drawable);
        }
    }
    

    @Override
    public void setDrawable(Drawable errorDrawable) {
        super.setDrawable(errorDrawable);
    }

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
        ((ImageView) view).setImageDrawable(placeholder);
    }
}
