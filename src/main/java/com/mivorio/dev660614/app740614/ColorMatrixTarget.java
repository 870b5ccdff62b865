package com.mivorio.dev660614.app740614;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Applies an optional colour matrix to every resource and placeholder shown in the wrapped image
 * view.
 */
public class ColorMatrixTarget extends com.bumptech.glide.f.b.c<com.bumptech.glide.load.resource.a.b> {
    /**
     * Passed to the drawable before it starts; -1 is given on every start and when the matrix
     * changes.
     */
    private int loopCount = -1;
    private ColorMatrix colorMatrix;

    private com.bumptech.glide.load.resource.a.b drawable;

    public ColorMatrixTarget(ImageView view, ColorMatrix colorMatrix) {
        super(view);
        this.colorMatrix = colorMatrix;
    }

    private void setResource(com.bumptech.glide.load.resource.a.b resource) {
        ((ImageView) h).setImageDrawable(resource);
    }

    public void showResource(com.bumptech.glide.load.resource.a.b resource, com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b> resourceTransition) {
        // Square static images shown in a square view get wrapped to the view's width
        if (!resource.a()) {
            float width = ((ImageView) h).getWidth(), height = ((ImageView) h).getHeight();
            float viewRatio = width / height;
            float imageRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
            // Both ratios must be within 5% of 1; for example a 100x104 view (0.96) and a 200x200
            // image (1.0) qualify.
            if (Math.abs(viewRatio - 1f) <= 0.05F && Math.abs(imageRatio - 1f) <= 0.05F)
                resource = new com.bumptech.glide.f.b.h(resource, ((ImageView) h).getWidth());
        }

        if (resource != null && colorMatrix != null) {
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            // Mutates first so the filter does not leak into other drawables that share the same
            // constant state.
            resource.mutate();
            resource.setColorFilter(colorFilter);    
        }          
        
        super.a(resource, resourceTransition);

        // Kept so a, b and setColorMatrix can restart, stop or refilter the shown drawable later.
        this.drawable = resource;

        resource.a(loopCount);
        resource.start();
    }

    @Override
    protected final void a(com.bumptech.glide.load.resource.a.b resource) {
        setResource(resource);
    }

    @Override
    public void a(com.bumptech.glide.load.resource.a.b resource, com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b> resourceTransition) {
        showResource(resource, resourceTransition);
    }

    @Override
    public final void a() {
        if (drawable != null)
            drawable.start();
    }

    @Override
    public final void b() {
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
            drawable.a(loopCount);
            setResource(drawable);
        }
    }
    

    @Override
    public void a(Drawable errorDrawable) {
        super.a(errorDrawable);
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
        super.a(e, errorDrawable);
    }

    @Override
    public final void b(Drawable placeholder) {
        super.b(placeholder);
    }

    @Override
    public final void c(Drawable placeholder) {
        // Placeholders get the same filter as loaded images, so the tint stays the same during
        // loading.
        if (colorMatrix != null)
        {
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            placeholder.mutate();
            placeholder.setColorFilter(colorFilter);    
        }   
        ((ImageView) h).setImageDrawable(placeholder);
    }
}
