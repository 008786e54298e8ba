package pl.aprilapps.easyphotopicker;

import java.io.File;

/**
 * Stand-in for the camera helper library's callbacks: the photo's file, or the error.
 */
public abstract class DefaultCallback {
    public abstract void onImagePicked(File file, EasyImage.ImageSource source, int type);

    public abstract void onImagePickerError(Exception exception, EasyImage.ImageSource source, int type);
}
