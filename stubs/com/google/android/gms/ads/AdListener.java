package com.google.android.gms.ads;

/**
 * Stand-in for Play Services Ads' listener: there is no ad network here, so the only callback
 * that ever arrives is onAdFailedToLoad.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void d() {
    }
}
