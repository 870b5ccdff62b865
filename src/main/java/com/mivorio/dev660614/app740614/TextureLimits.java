package com.mivorio.dev660614.app740614;

/** The largest bitmap the GPU draws, recorded by MaxTextureSizeLinearLayout; 0 until known. */
public final class TextureLimits
{
	/**
	 * Shared by every screen of the process once measured.
	 */
	public static int maxWidth;
	public static int maxHeight;
}
