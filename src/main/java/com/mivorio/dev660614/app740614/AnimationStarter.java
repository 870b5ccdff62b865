/*
 * Starts a stored animation on a view when run. The view is held only weakly, so a posted starter
 * does not keep it alive, and nothing happens if the view was collected or is GONE.
 */
package com.mivorio.dev660614.app740614;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter implements Runnable
{
    private final WeakReference<View> viewRef;
    private final Animation            animation;

    public AnimationStarter(final View view, final Animation animation)
    {
        this.viewRef = new WeakReference<View>(view);
        this.animation = animation;
    }

    @Override
    public final void run()
    {
        final View v = this.viewRef.get();
        final Animation a = this.animation;
        // A GONE view takes no space and is not drawn, so an animation started on it would not be
        // seen.
        if (v != null && a != null && v.getVisibility() != View.GONE)
        {
            v.startAnimation(a);
        }
    }
}
