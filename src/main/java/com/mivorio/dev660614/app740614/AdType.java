package com.mivorio.dev660614.app740614;

/** When an interstitial's action runs: see InterstitialHelperBase. */
public final class AdType
{
	/**
	 * Launch and resume run the action at once, pause after a close, and stop after a close or an
	 * error.
	 */
	public static final int ON_LAUNCH = 0;
	public static final int ON_RESUME = 1;
	public static final int ON_PAUSE = 2;
	public static final int ON_STOP = 3;
}
