package com.mivorio.dev660614.app740614;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide setup: decode images as ARGB_8888 for full color quality, at twice the memory per pixel of
 * RGB_565.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(GlideBuilder builder) {
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
