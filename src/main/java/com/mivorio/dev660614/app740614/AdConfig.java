/*
 * Lists the sizes a banner slot can be loaded with; only BANNER exists.
 */
package com.mivorio.dev660614.app740614;

public final class AdConfig
{
	public enum AdSizes
	{
		BANNER
	}
}
