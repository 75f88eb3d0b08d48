package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's interstitial: no network; loadAd reports the ad loaded and show
 * reports it displayed, through the listener.
 */
public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * This reports loaded at once, while the real one loads over the network.
     */
    public void loadAd() {
        listener.onAdLoaded(this);
    }

    public void show() {
        listener.onInterstitialDisplayed(this);
    }

    public void destroy() {
    }
}
