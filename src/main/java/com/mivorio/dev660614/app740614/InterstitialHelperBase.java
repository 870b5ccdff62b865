/*
 * Base for interstitial ad helpers: subclasses supply the ad type, readiness checks and loading,
 * while this class keeps one pending Runnable. That Runnable runs at most once, either right away
 * in showInterstitial or later when the ad closes or fails, depending on the ad type, and
 * AdLoader.loadNext is called on each of these paths. The static fields hold audio state shared by
 * all instances and updated by the nested receiver.
 */
package com.mivorio.dev660614.app740614;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static Context appContext = null;
    static boolean audioPaused = false;
    static AudioItem lastAudioItem = null;
    static AudioServiceReceiver audioReceiver = null;
    boolean isReady = true;
    private Runnable pendingAction;

    /**
     * Clears the action after running it, so a second call does nothing and the action cannot run
     * twice.
     */
    private void runPendingAction() {
        if (this.pendingAction != null) {
            this.pendingAction.run();
            this.pendingAction = null;
        }

    }

    protected abstract int getAdType();

    protected abstract boolean tryShowAd(Activity activity);

    /**
     * Stores the action, then runs it at once for ON_LAUNCH, when no ad is ready, or for
     * ON_RESUME. In any other case it stays pending until onAdClosed or onAdError. The return
     * value reports readiness; showing the ad is left to tryShowAd.
     */
    public final boolean showInterstitial(Runnable action) {
        this.pendingAction = action;
        if (this.getAdType() == AdType.ON_LAUNCH) {
            this.runPendingAction();
            AdLoader.loadNext();
        }

        boolean adReady = this.isAdReady();
        if (!adReady || this.getAdType() == AdType.ON_RESUME) {
            this.runPendingAction();
            AdLoader.loadNext();
        }
        return adReady;
    }

    protected abstract boolean isAdLoaded();

    protected abstract boolean isAdReady();

    protected abstract void loadAd();

    protected void onDismissed() {
    }

    /**
     * Only ON_PAUSE and ON_STOP run the pending action here; other types rely on showInterstitial
     * having run it.
     */
    protected final void onAdClosed() {
        if (this.getAdType() == AdType.ON_PAUSE || this.getAdType() == AdType.ON_STOP) {
            this.runPendingAction();
        }

        AdLoader.loadNext();
    }

    /**
     * Only ON_STOP runs the action on error; other types still load the next ad.
     */
    protected final void onAdError() {
        if (this.getAdType() == AdType.ON_STOP) {
            this.runPendingAction();
        }

        AdLoader.loadNext();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                final String stringExtra = intent.getStringExtra("");
                // Only the Paused state acts: if audioPaused was set, the flag is cleared and the
                // parcelable extra is kept as lastAudioItem.
                switch (PlaybackState.State.valueOf(stringExtra)) {
                    case Paused:
                        if (InterstitialHelperBase.audioPaused) {
                            InterstitialHelperBase.audioPaused = false;
                            InterstitialHelperBase.lastAudioItem = intent.getParcelableExtra("");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
