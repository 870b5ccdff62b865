/*
 * Drives InterstitialHelperBase through a helper whose ad readiness is fixed, and counts how often
 * the action passed to showInterstitial runs. Launch and resume run it at once. Pause runs it
 * after a close only. Stop runs it after a close or an error. A stop helper with no ad ready runs
 * it at once. Each case repeats close or error callbacks to prove the action never runs a second
 * time.
 */
package com.mivorio.dev660614.app740614;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

public class InterstitialHelperBaseTest {
    /** An ad helper as a network's caller would hand one in. */
    private static final class Helper extends InterstitialHelperBase {
        final int adType;
        /**
         * One flag answers tryShowAd, isAdLoaded and isAdReady alike.
         */
        final boolean ready;
        /**
         * Counts the runs of the action passed to showInterstitial.
         */
        int runs;

        Helper(int adType, boolean ready) {
            this.adType = adType;
            this.ready = ready;
        }

        boolean show() {
            return showInterstitial(() -> runs++);
        }

        @Override protected int getAdType() { return adType; }
        @Override protected boolean tryShowAd(Activity activity) { return ready; }
        @Override protected boolean isAdLoaded() { return ready; }
        @Override protected boolean isAdReady() { return ready; }
        @Override protected void loadAd() { }
    }

    @Test
    public void launchAndResumeRunTheActionAtOnceAndOnlyOnce() {
        for (int type : new int[] { AdType.ON_LAUNCH, AdType.ON_RESUME }) {
            Helper helper = new Helper(type, true);
            helper.show();
            assertEquals(1, helper.runs);
            helper.onAdClosed();
            helper.onAdError();
            assertEquals(1, helper.runs);
        }
    }

    @Test
    public void pauseRunsTheActionAfterCloseOnly() {
        Helper helper = new Helper(AdType.ON_PAUSE, true);
        helper.show();
        // For pause an error does not run the action. Of the two closes that follow, only the
        // first counts.
        helper.onAdError();
        assertEquals(0, helper.runs);
        helper.onAdClosed();
        helper.onAdClosed();
        assertEquals(1, helper.runs);
    }

    @Test
    public void stopRunsTheActionAfterCloseOrError() {
        Helper closed = new Helper(AdType.ON_STOP, true);
        closed.show();
        assertEquals(0, closed.runs);
        closed.onAdClosed();
        assertEquals(1, closed.runs);

        Helper failed = new Helper(AdType.ON_STOP, true);
        failed.show();
        // For stop the error runs the action, and the close after it adds nothing.
        failed.onAdError();
        failed.onAdClosed();
        assertEquals(1, failed.runs);
    }

    @Test
    public void noAdReadyRunsTheActionAtOnce() {
        Helper helper = new Helper(AdType.ON_STOP, false);
        helper.show();
        assertEquals(1, helper.runs);
    }
}
