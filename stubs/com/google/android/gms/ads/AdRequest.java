package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Play Services Ads' request. With no ad network, every load it is given ends in
 * onAdFailedToLoad(ERROR_CODE_NO_FILL), posted to the main thread as a real answer would arrive.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    void answer(final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
