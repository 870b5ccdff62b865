package com.mivorio.dev660614.app740614;

import android.os.Build;

public final class DeviceCapabilities
{
	/** Amazon devices take no wallpaper from apps. */
	public static boolean isLimited()
	{
		// The constant goes first, so a null MANUFACTURER gives false; case is ignored.
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
