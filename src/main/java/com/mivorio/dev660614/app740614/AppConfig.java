/*
 * Reads the ad id from the integer resource ad_id of the given context.
 */
package com.mivorio.dev660614.app740614;

import android.content.Context;

public final class AppConfig
{
	public static int getAdId(Context context)
	{
		return context.getResources().getInteger(R.integer.ad_id);
	}
}
