package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Play Services Ads' start-up call: there is no ad network to start.
 */
public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
