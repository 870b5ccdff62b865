/*
 * A LinearLayout that draws once to read the hardware canvas's maximum bitmap width and height
 * into TextureLimits, then stops drawing. Both constructors turn drawing on, because a
 * LinearLayout normally skips onDraw.
 */
package com.mivorio.dev660614.app740614;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The limits are only recorded on API 14 and later when the canvas is hardware
        // accelerated; otherwise TextureLimits keeps whatever it held before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (canvas.isHardwareAccelerated()) {
                TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
                TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
            }
        }

        // Turns onDraw off after the first pass, so later frames no longer query the canvas.
        setWillNotDraw(true);
    }
}
