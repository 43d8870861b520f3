// Stand-in for Google Mobile Ads, which no build here has: it shows no ad and makes no network call.
package com.google.android.gms.ads;

import android.content.Context;

/** loadAd makes it loaded at once; show() of a loaded ad closes it at once and tells the listener. */
public class InterstitialAd {
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            listener.onAdClosed();
        }
    }
}
