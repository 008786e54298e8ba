/*
 * jpeg writes a solid-color JPEG for PickerActivity to find. pickFirst and crop both go through
 * answer, which takes the request the activity last started for result and builds that screen from
 * it with Robolectric. It then runs the clicks and delivers the screen's result code and intent to
 * the activity's onActivityResult. The activity must have started that screen first.
 */
package com.solrevel.photoframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sangcomz.fishbun.PickerActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Makes photos for the tests and plays the screens of the picker and the cropper as a user would.
 */
class TestPhotos {

    static File jpeg(File file, int width, int height, int color) throws IOException {
        // Makes any missing folders, such as the public Pictures folder, so the file can be
        // created.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Label matching is by substring and ignores case; no match throws
        // IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    /**
     * Opens the screen that the activity last started for result, lets user act on it, and hands
     * its result back to the activity.
     */
    static <T extends Activity> T answer(Activity activity, int requestCode, Class<T> screen, Consumer<T> user) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        T opened = Robolectric.buildActivity(screen, request.intent).setup().get();
        user.accept(opened);
        shadowOf(activity).receiveResult(request.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        return opened;
    }

    static void crop(Activity activity) {
        answer(activity, 203, CropImageActivity.class, crop -> click(crop, "Crop"));
    }

    /**
     * Checks the picker's first image and presses Done.
     */
    static void pickFirst(Activity activity, int requestCode) {
        answer(activity, requestCode, PickerActivity.class, picker -> {
            // In multiple-choice mode this toggles the check on row 0, then runs the picker's
            // limit check.
            pickerList(picker).performItemClick(null, 0, 0);
            click(picker, "Done");
        });
    }

    static ListView pickerList(Activity picker) {
        ViewGroup content = picker.findViewById(android.R.id.content);
        // Depends on PickerActivity's layout: Done is child 0 and the list child 1 of its
        // LinearLayout.
        return (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
    }
}
