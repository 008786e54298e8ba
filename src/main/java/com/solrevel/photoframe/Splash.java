/*
 * Shows a splash layout and initialises the ads SDK, then opens StartActivity after 3000 ms and
 * finishes itself. The delayed post is added in onResume and removed in onPause, so leaving the
 * splash and coming back restarts the full wait.
 */
package com.solrevel.photoframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.MobileAds;
import com.sine.gardenphotoeditor.R;

public class Splash extends Activity {
    Runnable goToStartRunnable;
    Handler handler = new Handler();
    long splashDelayMillis = 3000;

    private void navigateToStart() {
        startActivity(new Intent(this, StartActivity.class));
        // Finishing removes the splash from the back stack, so the back key on the start screen
        // does not return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        super.onCreate(bundle);
        setContentView(R.layout.splash);
        this.goToStartRunnable = new Runnable() {

            @Override
            public void run() {
                navigateToStart();
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.goToStartRunnable != null) {
            this.handler.removeCallbacks(this.goToStartRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.goToStartRunnable != null) {
            // Each resume posts a fresh full delay, because onPause removed any earlier post.
            this.handler.postDelayed(this.goToStartRunnable, this.splashDelayMillis);
        }
    }
}
