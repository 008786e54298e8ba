/*
 * Drives MainActivity on a plain magenta picture: tapped stickers become draggable images on the
 * picture, and next writes the JPEG and opens the saved screen.
 */
package com.solrevel.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sine.gardenphotoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private MainActivity editor;
    private ViewGroup picture;

    @Before
    public void setUp() {
        // Set before the activity is built because onCreate shows this bitmap; one flat colour
        // makes the saved JPEG easy to check.
        AppConstants.cachedBitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        AppConstants.cachedBitmap.eraseColor(Color.MAGENTA);
        // setup runs create, start and resume, and idling lets the first layout finish, so holders
        // exist for findViewHolderForAdapterPosition.
        editor = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        picture = editor.findViewById(R.id.rlMain);
    }

    @Test
    public void tappedStickersAreAddedOnThePictureAndMoveWithAFinger() {
        RecyclerView list = editor.findViewById(R.id.mRecycleview);
        assertEquals(91, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Tapping positions 0 and 3 adds two views after the picture, which stays child 0.
        assertEquals(3, picture.getChildCount());
        for (int i = 1; i <= 2; i++) {
            Bitmap sticker = ((BitmapDrawable) ((ImageView) picture.getChildAt(i)).getDrawable()).getBitmap();
            int res = i == 1 ? R.drawable.sticker0 : R.drawable.sticker3;
            // Each placed view must show sticker0 or sticker3, compared at pixel (32,32) against
            // the decoded resource.
            assertEquals(BitmapFactory.decodeResource(editor.getResources(), res).getPixel(32, 32), sticker.getPixel(32, 32));
        }
        ImageView sticker = (ImageView) picture.getChildAt(2);
        long now = SystemClock.uptimeMillis();
        // A down at (10,10) followed by moves ending at (30,25) drags the sticker by (20,15),
        // which shows up as its translation.
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 30, 25, 0));
        assertEquals(20, sticker.getTranslationX(), 0.01);
        assertEquals(15, sticker.getTranslationY(), 0.01);
    }

    @Test
    public void nextSavesThePictureAsAJpegAndOpensTheSavedScreen() {
        shadowOf(editor).clickMenuItem(R.id.next);
        // Exactly one file is expected in GardenFrames, named GardenPhoto_ plus a suffix and .jpg.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "GardenFrames").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("GardenPhoto_") && saved[0].getName().endsWith(".jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        // The JPEG has rlMain's size, and its centre is still magenta within JPEG loss.
        assertEquals(picture.getWidth(), jpeg.getWidth());
        assertEquals(picture.getHeight(), jpeg.getHeight());
        int middle = jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2);
        assertTrue(Color.red(middle) > 240 && Color.green(middle) < 15 && Color.blue(middle) > 240);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        // The extra points SaveActivity at the exact file that was written.
        assertEquals(saved[0].getAbsolutePath(), next.getStringExtra("filepath123"));
    }
}
