/*
 * Base for interstitial ad helpers. Subclasses supply loading, availability checks, the RunPolicy
 * and showAd itself. show() stores a follow-up action and runs it at the point the policy picks.
 * Subclasses report the end of an ad through onAdClosed or onAdFailed, which may run the stored
 * action and then tell AdLoader the interstitial is done. Static fields hold state shared by every
 * helper along with a broadcast receiver for audio playback states.
 */
package com.taltatec.onflyrics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {
    
    public String getName() {
        return "developer_forgot_about_this_one";
    }
    
    protected abstract void load();
    protected abstract boolean isLoaded();
    protected abstract boolean isAdAvailable();
    protected abstract boolean isAllowedToShow(Activity context);
    
    protected abstract RunPolicy getRunPolicy();
    protected abstract boolean showAd(Activity context);
    
    /**
     * Static, so shared by every helper instance.
     */
    static Context context;
    private Runnable pendingAction;
    boolean enabled = true;
    
    static LocalBroadcastManager broadcastManager;
    static AudioServiceReceiver receiver;
    static AudioItem currentItem = null;
    static boolean awaitingItem = false;
    
    
    /**
     * With RUN_BEFORE_SHOWING the action runs before showAd. If showAd returns false, or with
     * RUN_AFTER_SHOWING, it runs after. The close policies wait for onAdClosed or onAdFailed.
     * AdLoader.onInterstitialDone is called once: here when showAd fails, else by onAdClosed or
     * onAdFailed.
     */
    public final boolean show(Activity context, Runnable afterAction) {
        pendingAction = afterAction;
        if (getRunPolicy() == RunPolicy.RUN_BEFORE_SHOWING) {
            runPendingAction();
        }
        boolean result = showAd(context);
        if (!result || getRunPolicy() == RunPolicy.RUN_AFTER_SHOWING) {
            runPendingAction();
        }
        if (!result) {
            AdLoader.onInterstitialDone();
        }
        return result;
    }
    
    /**
     * The action is cleared after it runs, so it runs at most once per show even if both show and
     * a close callback reach this point.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
    
    protected void onAdShown(Activity activity) {
    }
    
    protected void onAdDismissed() {
    }
    
    protected final void onAdClosed() {
        // With RUN_ON_CLOSED, onAdFailed leaves the action unrun.
        if (getRunPolicy() == RunPolicy.RUN_ON_CLOSED || getRunPolicy() == RunPolicy.RUN_ON_CLOSED_OR_FAILED) {
            runPendingAction();
        }
        AdLoader.onInterstitialDone();
    }
    
    protected final void onAdFailed() {
        if (getRunPolicy() == RunPolicy.RUN_ON_CLOSED_OR_FAILED) {
            runPendingAction();
        }
        AdLoader.onInterstitialDone();
    }
    
    protected void onActivityReady(Activity activity) {
    }

    
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String stateStr = intent.getStringExtra("");
                // Enum valueOf throws IllegalArgumentException for a name that matches no State
                // and NullPointerException when the extra is absent.
                AudioPlayback.State state = AudioPlayback.State.valueOf(stateStr);
                
                switch (state) {
                case Preparing:
                    break;
                case Playing:
                    break;
                case Paused:
                    // remembers the paused item once when requested
                    if (awaitingItem) {
                        currentItem = intent.getParcelableExtra("");
                        awaitingItem = false;
                    }
                    break;
                case Stopped:
                    break;
                }
            }
        }
    }

}
