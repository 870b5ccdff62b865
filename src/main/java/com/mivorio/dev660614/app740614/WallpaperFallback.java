package com.mivorio.dev660614.app740614;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Before Gingerbread no app took ACTION_ATTACH_DATA as a wallpaper, so the system's own picker is
 * opened instead.
 */
public final class WallpaperFallback
{
	public static boolean isAvailable()
	{
		// True only below API 9.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD;
	}

	public static void openFallback(Activity activity)
	{
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
