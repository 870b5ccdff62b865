package com.mivorio.dev660614.app740614;

import android.app.Activity;
import android.content.Intent;

/** Starts a screen; with ads off there is no interstitial to show first. */
public final class IntentLauncher
{
	/**
	 * Starts the intent straight away; no ad is shown first.
	 */
	public static void launch(Activity activity, Intent intent)
	{
		activity.startActivity(intent);
	}
}
