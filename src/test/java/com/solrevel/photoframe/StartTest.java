/*
 * Covers the way into the editor: the splash timer, the home screen's permission request and
 * buttons, and a photo from the camera or the picker passing through the crop screen into
 * BlendActivity. It also checks the picker's limits and what cancelling each step does. setUp
 * registers MediaStoreProvider before every test so that media-store calls made during these flows
 * reach it. Photos are written with TestPhotos, and the follow-up screens are answered through its
 * helpers.
 */
package com.solrevel.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.sangcomz.fishbun.PickerActivity;
import com.sine.gardenphotoeditor.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/**
 * NATIVE graphics let the written JPEGs decode to real pixels for the colour checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * The device's media store, which a file Uri handed to the camera is scanned into: it answers
     * with the file's own Uri.
     */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells the framework that the provider started.
            return true;
        }

        /**
         * Queries find nothing, and writes change no rows.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registered under MediaStore.AUTHORITY, the platform's media-store authority, so anything
        // resolving that authority reaches this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Test
    public void splashOpensHomeAfterThreeSecondsInTheForeground() {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        // The timer counts only in the foreground and starts over on resume. 2 s, a pause, then 2
        // s more would pass 3 s in total, yet nothing starts until 3 s after resuming.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        // The splash finishes itself after starting the home screen.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void homeScreenAsksForPermissionsAndOpensEachButtonsPage() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // One request, code 101, asks for camera, storage read, storage write and write-settings,
        // in that order.
        assertEquals(101, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS), Arrays.asList(asked.requestedPermissions));

        home.findViewById(R.id.rlrate).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.sine.gardenphotoeditor"), shadowOf(home).getNextStartedActivity().getData());
        home.findViewById(R.id.rlshare).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Garden Photo Editor"));
        home.findViewById(R.id.rlmore).performClick();
        assertEquals(Uri.parse(AppConstants.moreAppsUrl), shadowOf(home).getNextStartedActivity().getData());
        home.findViewById(R.id.rlmygallery).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A fresh home screen asks for nothing once CAMERA alone has been granted.
        assertNull(shadowOf(Robolectric.buildActivity(StartActivity.class).setup().get()).getLastRequestedPermission());
    }

    @Test
    public void cameraPhotoIsCroppedAndShownOnTheBlendScreen() throws Exception {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.rlcamera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is told to write to this Uri, and the test writes the photo there itself.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        TestPhotos.jpeg(new File(output.getPath()), 40, 30, Color.RED);
        // The result carries no data, so the photo has to be found through the output Uri.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        TestPhotos.crop(home);
        assertBlendScreenShows(home, Color.RED);
    }

    @Test
    public void galleryPhotoIsPickedCroppedAndShownOnTheBlendScreen() throws Exception {
        TestPhotos.jpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/blue.jpg"), 40, 30, Color.BLUE);
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.rlgallery).performClick();
        // The blue 40×30 photo in DCIM/Camera is picked and then cropped.
        TestPhotos.pickFirst(home, 2);
        TestPhotos.crop(home);
        assertBlendScreenShows(home, Color.BLUE);
    }

    /**
     * The next started activity must be BlendActivity. Building it from that exact intent shows
     * the photo arrived at 40×30 with its colour, red and blue each within 8 at the centre (20,15)
     * to allow for JPEG loss.
     */
    private static void assertBlendScreenShows(StartActivity home, int color) {
        Intent blend = shadowOf(home).getNextStartedActivity();
        assertEquals(BlendActivity.class.getName(), blend.getComponent().getClassName());
        BlendActivity screen = Robolectric.buildActivity(BlendActivity.class, blend).setup().get();
        Bitmap shown = ((BitmapDrawable) ((CollageView) screen.findViewById(R.id.ivPhto)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        int pixel = shown.getPixel(20, 15);
        assertTrue(Math.abs(Color.red(pixel) - Color.red(color)) < 8 && Math.abs(Color.blue(pixel) - Color.blue(color)) < 8);
    }

    @Test
    public void pickerKeepsToItsLimitAndDoneNeedsAPick() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        TestPhotos.jpeg(new File(pictures, "a.jpg"), 8, 8, Color.RED);
        TestPhotos.jpeg(new File(pictures, "b.PNG"), 8, 8, Color.RED);
        assertTrue(new File(pictures, "notes.txt").createNewFile());
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.rlgallery).performClick();
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        ListView list = TestPhotos.pickerList(picker);
        // a.jpg and b.PNG count while notes.txt does not, so the extension test ignores case and
        // skips other files.
        assertEquals(2, list.getCount());

        TestPhotos.click(picker, "Done");
        // Tapping Done with nothing picked only shows a toast, and the picker stays open.
        assertEquals("Nothing Selected", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        // A second pick is refused with a toast and only one item stays checked, so the limit is
        // one image.
        assertEquals("Please select one image!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getCheckedItemCount());
    }

    @Test
    public void cancelledCameraPickerOrCropLeavesTheHomeScreen() throws Exception {
        TestPhotos.jpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "a.jpg"), 8, 8, Color.RED);
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.rlcamera).performClick();
        Intent camera = shadowOf(home).peekNextStartedActivity();
        // A cancelled camera result is ignored.
        shadowOf(home).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // The camera said OK but wrote no photo.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        // Neither camera answer moves the flow on, so the camera intent is still the next one.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(home).peekNextStartedActivity().getAction());
        home.findViewById(R.id.rlgallery).performClick();
        // Backing out of the picker leaves its intent next and opens nothing after it.
        TestPhotos.answer(home, 2, PickerActivity.class, picker -> picker.onBackPressed());
        assertEquals(PickerActivity.class.getName(), shadowOf(home).peekNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.rlgallery).performClick();
        TestPhotos.pickFirst(home, 2);
        // Backing out of the crop screen, answered with 203, likewise starts nothing new, and the
        // home screen stays open.
        TestPhotos.answer(home, 203, CropImageActivity.class, crop -> crop.onBackPressed());
        assertEquals(CropImageActivity.class.getName(), shadowOf(home).peekNextStartedActivity().getComponent().getClassName());
        assertFalse(home.isFinishing());
    }
}
