package com.mivorio.dev660614.app740614;

import android.app.Activity;

/**
 * Licence check of the launcher screen. The key "none" marks a build made without licensing; no
 * licence service is linked, so any other key is refused.
 */
public class LicenseChecker
{
	/**
	 * The constant goes first, so a null key is refused rather than throwing.
	 */
	public boolean check(Activity activity, String key)
	{
		return "none".equals(key);
	}
}
