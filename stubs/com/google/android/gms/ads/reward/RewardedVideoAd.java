// Stand-in for Google Mobile Ads, which no build here has: it shows no ad and makes no network call.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * loadAd makes it loaded at once; show() of a loaded video plays nothing and tells the listener
 * opened, started, completed, rewarded and closed, in that order, leaving it unloaded.
 */
public class RewardedVideoAd {
    private boolean loaded;
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener rewardedVideoAdListener) {
        listener = rewardedVideoAdListener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = true;
        listener.onRewardedVideoAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        listener.onRewarded(new RewardItem() {
        });
        listener.onRewardedVideoAdClosed();
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
    }
}
