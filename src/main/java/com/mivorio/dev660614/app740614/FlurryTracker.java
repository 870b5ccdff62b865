/*
 * Static helpers that build string maps tagged with the package name and pass them to a.a under
 * fixed event names. endSession instead calls a.b. The logging methods and endSession each check
 * isEnabled first and do nothing when it returns false.
 */
package com.mivorio.dev660614.app740614;

import java.util.HashMap;
import java.util.Map;

public final class FlurryTracker {

	public static boolean isEnabled()
	{
		return com.flurry.android.a.a();
	}

	/**
	 * Log a page view, tagged with the activity type when one is given
	 * @param pageType
	 */
	public static void logPageView(String pageType)
	{
		if (isEnabled())
		{
			Map<String, String> params = new HashMap<String,String>();
			params.put("package_name", "com.mivorio.dev660614.app740614");
			// A null or empty page type leaves out the activity_type entry rather than sending an
			// empty value.
			if (pageType != null && !pageType.equals(""))
				params.put("activity_type", pageType);
			com.flurry.android.a.a("page_view", params);
		}
	}

	public static void logBannerAd()
	{
		if (isEnabled())
		{
			Map<String, String> params = new HashMap<String,String>();
			params.put("package_name", "com.mivorio.dev660614.app740614");
			com.flurry.android.a.a("banner_ad", params);
		}
	}

	public static void endSession()
	{
		if(isEnabled())
		{
			com.flurry.android.a.b();
		}
	}

}
