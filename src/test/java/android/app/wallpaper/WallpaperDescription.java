package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in a method signature, and the
 * SDK 35 android-all lacks it, so WallpaperManager fails to initialise under the host. This empty
 * class only lets the host load that shadow; nothing calls it.
 */
public final class WallpaperDescription {
}
