package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Play Services Ads' interstitial. It is never loaded, so isLoaded() answers false
 * and show() has nothing to show; every load ends in onAdFailedToLoad.
 */
public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored; the real one needs the id set before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        request.answer(listener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
