package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Play Services Ads' banner: an empty view that a layout can hold. A load never
 * fills it.
 */
public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs no size or unit id, unlike the real AdView.
     */
    public void loadAd(AdRequest request) {
        request.answer(listener);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
