/*
 * Checks SaveActivity, which is opened with a picture path under "filepath123". It shows that
 * picture and starts a timed wait dialog. It shares the file through a chooser or to the
 * com.whatsapp package, sets it as wallpaper after a confirmation, and offers rate, share and more
 * menu items. setUp writes a cyan 64×48 JPEG and starts the screen on it, keeping the controller
 * so tests can drive the lifecycle.
 */
package com.solrevel.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.sine.gardenphotoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * NATIVE graphics let the file decode to real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {
    private String path;
    private ActivityController<SaveActivity> controller;
    private SaveActivity saved;

    @Before
    public void setUp() throws Exception {
        // Cyan is full green and blue with no red, and the wallpaper check relies on that.
        path = TestPhotos.jpeg(new File(Environment.getExternalStorageDirectory(), "GardenFrames/GardenPhoto_1.jpg"), 64, 48, Color.CYAN).getAbsolutePath();
        controller = Robolectric.buildActivity(SaveActivity.class, new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class).putExtra("filepath123", path)).setup();
        saved = controller.get();
    }

    @Test
    public void showsTheSavedPicture() {
        Bitmap shown = ((BitmapDrawable) ((ImageView) saved.findViewById(R.id.ivImage)).getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        assertEquals(48, shown.getHeight());
        // The toast is raised while the screen starts, so it is already the latest one.
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fiveSecondsInItWaitsForAnInterstitialThatFailsToLoad() {
        // Nothing appears before 5 s: at 4900 ms there is no dialog, and the next 100 ms bring the
        // "Please wait..." progress dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals("Please wait...", ((ShadowProgressDialog) shadowOf(wait)).getMessage());
        // The load being waited for fails, and once the looper has run that through, the dialog is
        // dismissed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wait.isShowing());

        // Clears the recorded dialogs so the check below sees only the second screen.
        ShadowDialog.reset();
        ActivityController<SaveActivity> left = Robolectric.buildActivity(SaveActivity.class, saved.getIntent()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        // Pausing at 4 s, before the 5 s mark, means no dialog appears even 10 s later.
        left.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareSendsThePictureToAChooser() {
        saved.findViewById(R.id.ivShare).performClick();
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse(path), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Unwraps the chooser: the next started activity must be ACTION_CHOOSER, and the sharing
     * intent sits in its EXTRA_INTENT.
     */
    private Intent chosen() {
        Intent chooser = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void whatsAppShareNeedsWhatsApp() {
        saved.findViewById(R.id.ivWhats).performClick();
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        // Without that package installed, only a toast appears and nothing is started.
        assertNull(shadowOf(saved).getNextStartedActivity());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // A registered PackageInfo for com.whatsapp is enough for the screen to treat it as
        // installed, and the shared intent is then pinned to that package.
        shadowOf(saved.getPackageManager()).installPackage(whatsApp);
        saved.findViewById(R.id.ivWhats).performClick();
        Intent send = chosen();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Uri.parse(path), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setWallpaperAsksFirstThenSetsThePicture() throws Exception {
        WallpaperManager wallpapers = WallpaperManager.getInstance(saved);
        saved.findViewById(R.id.setWallpaper).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to set the image as a wallpaper?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Cancelling the confirmation leaves the system wallpaper unset.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

        saved.findViewById(R.id.setWallpaper).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Setting the wallpaper finishes later, so the loop idles and sleeps up to 500 × 10 ms,
        // about 5 s, until the success toast shows.
        for (int i = 0; i < 500 && !"Wallpaper set Successfully".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Wallpaper set Successfully", ShadowToast.getTextOfLatestToast());
        Bitmap wallpaper = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(wallpaper);
        // The wallpaper's top-left pixel must be the picture's cyan: green above 240 and red below
        // 15.
        assertTrue(Color.green(wallpaper.getPixel(0, 0)) > 240 && Color.red(wallpaper.getPixel(0, 0)) < 15);
    }

    @Test
    public void menuRatesSharesAndShowsMoreApps() {
        shadowOf(saved).clickMenuItem(R.id.action_rate);
        assertEquals(Uri.parse("market://details?id=com.sine.gardenphotoeditor"), shadowOf(saved).getNextStartedActivity().getData());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.sine.gardenphotoeditor"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(saved.getPackageManager()).addResolveInfoForIntent(web, browser);
        // Now only the registered browser handles the http store page, and starting an intent that
        // nothing resolves throws, so rate falls back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(saved).clickMenuItem(R.id.action_rate);
        assertEquals(web.getData(), shadowOf(saved).getNextStartedActivity().getData());
        // Checks are turned off again so the share and more intents can start without any
        // resolver.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        shadowOf(saved).clickMenuItem(R.id.action_share);
        assertTrue(shadowOf(saved).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).startsWith("Garden Photo Editor, "));
        shadowOf(saved).clickMenuItem(R.id.action_more);
        assertEquals(Uri.parse(AppConstants.moreAppsUrl), shadowOf(saved).getNextStartedActivity().getData());
    }
}
