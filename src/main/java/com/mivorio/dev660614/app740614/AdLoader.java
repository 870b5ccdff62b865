package com.mivorio.dev660614.app740614;

import android.view.View;
import android.widget.LinearLayout;

/** Banner slots of the screens. No ad network is linked, so a slot only shows or hides. */
public final class AdLoader
{
	public static void attach(MivorioActivity activity, LinearLayout layout)
	{
		loadAd(activity, layout, AdConfig.AdSizes.BANNER);
	}

	/**
	 * Hides the slot where the screen shows no ads. A null layout is ignored, and any other slot
	 * keeps its visibility.
	 */
	public static void loadAd(MivorioActivity activity, LinearLayout layout, AdConfig.AdSizes size)
	{
		if (layout != null && !activity.shouldShowAds())
		{
			layout.setVisibility(View.GONE);
		}
	}

	/** No network to preload the next ad from. */
	public static void loadNext()
	{
	}
}
