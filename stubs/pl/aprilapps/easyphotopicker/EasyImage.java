package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the camera helper library: openCamera(activity, type) asks the device's camera for
 * a photo in a new file, and handleActivityResult(requestCode, ...) hands that file to the
 * callbacks. The file's path is
 * kept in preferences, so it outlives this process while the camera runs.
 */
public class EasyImage {
    public enum ImageSource {
        CAMERA
    }

    static final int REQUEST_CODE = 7459;
    private static final String PREFS = "pl.aprilapps.easyphotopicker", PHOTO = "photo", TYPE = "type";

    public static void openCamera(Activity activity, int type) {
        File photo = new File(activity.getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(PHOTO, photo.getAbsolutePath()).putInt(TYPE, type).apply();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Handles only the camera's request code; any other result is left alone.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
        // A cancelled camera reaches no callback here; the library's DefaultCallback has
        // onCanceled for that.
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        File photo = new File(prefs.getString(PHOTO, ""));
        int type = prefs.getInt(TYPE, 0);
        if (photo.length() > 0) {
            callbacks.onImagePicked(photo, ImageSource.CAMERA, type);
        } else {
            callbacks.onImagePickerError(new FileNotFoundException("The camera wrote no photo to " + photo), ImageSource.CAMERA, type);
        }
    }
}
