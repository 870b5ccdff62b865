package com.mivorio.dev660614.app740614;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** Bitmap decoding for ImageLoader. */
final class ad
{
    /** The decoded bitmap, or null where the stream holds no image. */
    static Bitmap a(final InputStream in)
    {
        return BitmapFactory.decodeStream(in);
    }
}
