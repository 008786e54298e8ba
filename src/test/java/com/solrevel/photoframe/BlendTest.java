/*
 * Drives BlendActivity through Robolectric on a grey 200×160 photo and covers the frame list and
 * blend panel, the brightness and edge bars, replacing the photo, and the next and back actions.
 * Each test starts from the freshly resumed screen that setUp builds, and reads pixels back from
 * the photo view or its drawable.
 */
package com.solrevel.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.sine.gardenphotoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * NATIVE graphics make decoding and drawing produce real pixels, which the colour checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlendTest {
    private BlendActivity blend;
    private CollageView photo;

    @Before
    public void setUp() throws Exception {
        // Grey 100 on every channel, so brightness and edge changes show up as plain numeric
        // shifts.
        File file = TestPhotos.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"), 200, 160, Color.rgb(100, 100, 100));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlendActivity.class).putExtra("imageUri", Uri.fromFile(file).toString());
        blend = Robolectric.buildActivity(BlendActivity.class, intent).setup().get();
        // Idling runs the work the activity posted while starting, so the photo is in place before
        // any test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        photo = blend.findViewById(R.id.ivPhto);
    }

    /**
     * The bitmap held by the photo's drawable; it assumes a BitmapDrawable and ignores anything
     * the view applies while drawing.
     */
    private Bitmap shown() {
        return ((BitmapDrawable) photo.getDrawable()).getBitmap();
    }

    @Test
    public void framesListPutsTheTappedFrameOverThePhoto() {
        RecyclerView list = blend.findViewById(R.id.mRecycleview);
        blend.findViewById(R.id.ivBackground).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(27, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Bitmap frame = ((BitmapDrawable) ((ImageView) blend.findViewById(R.id.ivFrame)).getDrawable()).getBitmap();
        // Position 1 is bg2, so the frame's top-left pixel must equal that of the decoded
        // resource.
        assertEquals(BitmapFactory.decodeResource(blend.getResources(), R.drawable.bg2).getPixel(0, 0), frame.getPixel(0, 0));

        blend.findViewById(R.id.ivBlend).performClick();
        // Opening the blend panel hides the frames list, so only one of the two shows at a time.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, blend.findViewById(R.id.llBlend).getVisibility());
    }

    @Test
    public void brightnessBarMakesThePhotoBrighter() {
        // captureView renders the view as it is drawn, so a colour filter set on the view is
        // included.
        int before = blend.captureView(photo).getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
        ((SeekBar) blend.findViewById(R.id.seekbarBrightness)).setProgress(50);
        int after = blend.captureView(photo).getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
        // Grey 100 should read about 150 after progress 50, allowing 2 for rounding.
        assertEquals(Color.red(before) + 50, Color.red(after), 2);
        assertEquals(Color.blue(before) + 50, Color.blue(after), 2);
    }

    @Test
    public void edgeBlurFadesThePhotoTowardItsEdges() {
        ((SeekBar) blend.findViewById(R.id.seekbarContrast)).setProgress(20);
        // Progress 20 leaves the corners (0,0) and (199,159), the last pixel of the 200×160 photo,
        // almost fully transparent.
        assertTrue(Color.alpha(shown().getPixel(0, 0)) < 10);
        assertTrue(Color.alpha(shown().getPixel(199, 159)) < 10);
        // Both ints widen to double, so 0x030303 bounds the difference between the packed ARGB
        // values rather than each channel; the centre keeps its grey.
        assertEquals(Color.rgb(100, 100, 100), shown().getPixel(100, 80), 0x030303);
    }

    @Test
    public void photoButtonReplacesThePhotoAndResetsTheBars() throws Exception {
        TestPhotos.jpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "green.jpg"), 30, 20, Color.GREEN);
        SeekBar brightness = blend.findViewById(R.id.seekbarBrightness);
        SeekBar edges = blend.findViewById(R.id.seekbarContrast);
        brightness.setProgress(30);
        edges.setProgress(30);
        // Both bars are moved first so that the reset to 0 below can be seen; the green 30×20 file
        // is then picked and cropped.
        blend.findViewById(R.id.ivGallery).performClick();
        TestPhotos.pickFirst(blend, 1);
        TestPhotos.crop(blend);
        assertEquals(30, shown().getWidth());
        assertTrue(Color.green(shown().getPixel(15, 10)) > 240 && Color.red(shown().getPixel(15, 10)) < 15);
        assertEquals(0, brightness.getProgress());
        assertEquals(0, edges.getProgress());
    }

    @Test
    public void nextCapturesTheFramedPhotoForTheEditorAndBackClosesPanelsFirst() {
        View panel = blend.findViewById(R.id.llBlend);
        View main = blend.findViewById(R.id.rlMain);
        blend.findViewById(R.id.ivBlend).performClick();
        // Next is tapped while the blend panel is open: the panel closes and a capture of rlMain,
        // at rlMain's size, is stored in AppConstants.cachedBitmap before MainActivity starts.
        shadowOf(blend).clickMenuItem(R.id.next);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(main.getWidth(), AppConstants.cachedBitmap.getWidth());
        assertEquals(main.getHeight(), AppConstants.cachedBitmap.getHeight());
        assertEquals(MainActivity.class.getName(), shadowOf(blend).getNextStartedActivity().getComponent().getClassName());

        blend.findViewById(R.id.ivBlend).performClick();
        // Back closes an open panel or list first, and finishes the activity only when neither is
        // showing.
        blend.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        blend.findViewById(R.id.ivBackground).performClick();
        blend.onBackPressed();
        assertEquals(View.GONE, blend.findViewById(R.id.mRecycleview).getVisibility());
        assertFalse(blend.isFinishing());
        blend.onBackPressed();
        assertTrue(blend.isFinishing());
    }
}
