/*
 * Shows a just-saved image and offers three actions on it: sharing, sending to one named messaging
 * package, and setting it as the wallpaper. The toolbar adds rating, sharing the app and a store
 * page. The image path arrives as an intent extra and is kept in filePath, which the preview, both
 * share buttons and the background wallpaper load all read. Setting the wallpaper goes through a
 * confirmation dialog; then WallpaperTask decodes the file off the main thread and applyWallpaper
 * hands the bitmap to WallpaperManager. Five seconds after creation, a posted runnable shows a
 * progress dialog and requests an interstitial. The ad listener dismisses the dialog, and shows
 * the ad once it has loaded.
 */
package com.solrevel.photoframe;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sine.gardenphotoeditor.R;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class SaveActivity extends AppCompatActivity {
    AdView adView;
    ImageView imageView;
    /**
     * Stays null until loadAndShowAd runs, which is why the ad listener and onDestroy check it
     * before dismissing.
     */
    ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;
    String filePath;
    /**
     * Posted once in onCreate and removed in onPause; nothing in this class posts it again, so
     * leaving within five seconds stops the ad request for this activity instance.
     */
    private Runnable showAdRunnable = null;
    private Handler handler = null;

    // Loads the saved image at screen size in the background and sets it as the wallpaper.
    private class WallpaperTask extends AsyncTask {
        /**
         * Written on the worker thread in loadBitmap and read on the main thread in applyBitmap;
         * AsyncTask runs onPostExecute after doInBackground returns, so the read sees the written
         * value.
         */
        Bitmap loadedBitmap;

        /**
         * Runs on the worker thread. The load is sized to the display in pixels, for example 1080
         * wide by 1920 high. If the chained call throws ExecutionException or
         * InterruptedException, loadedBitmap stays null.
         */
        protected Void loadBitmap(Void... params) {
            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                SaveActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int heightPixels = displayMetrics.heightPixels;
                int widthPixels = displayMetrics.widthPixels;
                // get() blocks the worker thread until Glide has decoded the file at the requested
                // size, which is why this runs in doInBackground and not on the main thread.
                this.loadedBitmap = Glide.with(SaveActivity.this.getApplicationContext()).load("file://" + SaveActivity.this.filePath).asBitmap().into(widthPixels, heightPixels).get();
                return null;
            } catch (ExecutionException | InterruptedException e) {
                return null;
            }
        }

        /**
         * Runs on the main thread after the background step. A null bitmap from a failed load sets
         * no wallpaper and tells the user so.
         */
        protected void applyBitmap(Void result) {
            if (this.loadedBitmap != null) {
                SaveActivity.this.applyWallpaper(this.loadedBitmap);
            } else {
                Toast.makeText(getApplicationContext(), "Wallpaper not set", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw AsyncTask type hands over Object[]. The cast to Void[] succeeds because the
            // only execute call passes new Void[0].
            return loadBitmap((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // loadBitmap returns null on every path, so this cast never fails and the real outcome
            // is carried by loadedBitmap.
            applyBitmap((Void) result);
        }
    }

    ImageView shareButton;
    ImageView whatsAppButton;
    private TextView setWallpaperButton;

    /**
     * The success toast appears only when setBitmap returns normally. An IOException prints a stack
     * trace and shows a failure toast. Duration 1 is Toast.LENGTH_LONG.
     */
    private void applyWallpaper(Bitmap bitmap) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        try {
            // Runs on the main thread, because applyWallpaper is reached only from onPostExecute.
            wallpaperManager.setBitmap(bitmap);
            Toast.makeText(getApplicationContext(), "Wallpaper set Successfully", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Wallpaper not set", Toast.LENGTH_LONG).show();
        }
    }

    private void showProgressDialog() {
        // Indeterminate with an empty title; made cancelable so the back key can close it even if
        // neither ad callback arrives.
        this.progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        this.progressDialog.setCancelable(true);
    }

    private void loadAndShowAd() {
        // The dialog is shown first so it covers the wait for the request; onAdLoaded or
        // onAdFailedToLoad dismisses it.
        showProgressDialog();
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns true only after calling show(), which happens only when isLoaded() is true. Callers
     * use the result to decide whether the ad was shown in place of the next step.
     */
    private boolean showInterstitialIfLoaded() {
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.saveactivity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        // The action bar here is the toolbar set just above; the up arrow it enables arrives as
        // android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.imageView = (ImageView) findViewById(R.id.ivImage);
        this.whatsAppButton = (ImageView) findViewById(R.id.ivWhats);
        this.shareButton = (ImageView) findViewById(R.id.ivShare);
        this.setWallpaperButton = (TextView) findViewById(R.id.setWallpaper);
        this.adView = (AdView) findViewById(R.id.adView);
        this.adView.loadAd(new AdRequest.Builder().build());
        // getExtras() is dereferenced directly, so the launching intent must carry extras, or this
        // line throws a NullPointerException.
        this.filePath = getIntent().getExtras().getString("filepath123");
        this.imageView.setImageURI(Uri.parse(this.filePath));
        // onCreate runs again when the activity is recreated, so this toast appears on each
        // creation, not only right after the save.
        Toast.makeText(getApplicationContext(), "Image Saved", Toast.LENGTH_LONG).show();
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.STREAM", Uri.parse(SaveActivity.this.filePath));
                intent.setType("image/*");
                // Lets the receiving app read the stream URI; the chooser lets the user pick which
                // app receives it.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                SaveActivity.this.startActivity(Intent.createChooser(intent, "Share images..."));
            }
        });
        this.whatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PackageManager packageManager = SaveActivity.this.getPackageManager();
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    // Serves only as a presence check: when the package is not installed,
                    // getPackageInfo throws NameNotFoundException and control jumps to the toast
                    // without starting anything.
                    packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                    intent.setPackage("com.whatsapp");
                    intent.putExtra("android.intent.extra.STREAM", Uri.parse(SaveActivity.this.filePath));
                    intent.setType("image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Because setPackage restricts the intent, the chooser offers only that
                    // package's share targets.
                    SaveActivity.this.startActivity(Intent.createChooser(intent, "Share with"));
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(SaveActivity.this.getApplicationContext(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SaveActivity.this);
                // Not cancelable, so the dialog closes only through Ok or Cancel.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setTitle("Set Wallpaper");
                dialogBuilder.setMessage("Are you sure to set the image as a wallpaper?");
                dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // A new task is built on each confirmation because an AsyncTask instance
                        // can execute only once.
                        new WallpaperTask().execute(new Void[0]);
                    }
                }).setNegativeButton("Cancel ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dialogBuilder.create().show();
            }
        });
        this.interstitialAd = new InterstitialAd(this);
        // The ad unit id must be set before loadAd runs, which happens later in loadAndShowAd.
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.intertial_id));
        // Both onAdFailedToLoad(int) and onAdLoaded() dismiss the dialog. The null check matters
        // because the dialog exists only once the delayed runnable has run. Only onAdLoaded() goes
        // on to call showInterstitialIfLoaded().
        this.interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (SaveActivity.this.progressDialog != null) {
                    SaveActivity.this.progressDialog.dismiss();
                }
            }

            @Override
            public void onAdLoaded() {
                if (SaveActivity.this.progressDialog != null) {
                    SaveActivity.this.progressDialog.dismiss();
                }
                SaveActivity.this.showInterstitialIfLoaded();
            }

            @Override
            public void onAdClosed() {
            }
        });
        this.handler = new Handler();
        this.showAdRunnable = new Runnable() {

            @Override
            public void run() {
                SaveActivity.this.loadAndShowAd();
            }
        };
        // 5000L is in milliseconds: the request starts five seconds after onCreate unless onPause
        // removes the runnable first.
        this.handler.postDelayed(this.showAdRunnable, 5000L);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_scrolling, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_rate:
                // The market scheme opens the store app. If no activity can handle it, the catch
                // opens the web page for the same package name.
                Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent("android.intent.action.VIEW", marketUri);
                try {
                    startActivity(intent);
                    // break inside the try leaves the switch, so control still reaches the
                    // superclass call at the end.
                    break;
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    break;
                }
            case R.id.action_share:
                Intent shareIntent = new Intent();
                shareIntent.setAction("android.intent.action.SEND");
                shareIntent.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.app_name) + ", Please download and review it.==> https://play.google.com/store/apps/details?id=" + getPackageName());
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                break;
            case R.id.action_more:
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppConstants.moreAppsUrl)));
                break;
            case android.R.id.home:
                // Gives the toolbar up arrow the same effect as the back key.
                onBackPressed();
                break;
            default:
                break;
        }
        // Every case falls through to here, so the returned value comes from the superclass even
        // for items handled above.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.handler != null) {
            // Cancels only a post that has not yet run. Once loadAndShowAd has started, the
            // request and its listener carry on.
            this.handler.removeCallbacks(this.showAdRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the progress dialog from outliving the activity's window.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }
}
