package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the image picker library's builder: with(activity) begins, startAlbum() opens
 * PickerActivity for result with what the calls between have set.
 */
public class FishBun {
    static final String MAX = "max", BAR_COLOR = "barColor", STATUS_BAR_COLOR = "statusBarColor",
            TOO_MANY = "tooMany", NOTHING = "nothing";
    private final Activity activity;
    private final Intent intent;
    /**
     * Left unset it stays 0, where the real FishBun uses its own default code.
     */
    private int requestCode;

    private FishBun(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, PickerActivity.class);
    }

    public static FishBun with(Activity activity) {
        return new FishBun(activity);
    }

    /**
     * The most images that may be checked.
     */
    public FishBun setPickerCount(int max) {
        intent.putExtra(MAX, max);
        return this;
    }

    public FishBun setActionBarColor(int barColor, int statusBarColor) {
        intent.putExtra(BAR_COLOR, barColor).putExtra(STATUS_BAR_COLOR, statusBarColor);
        return this;
    }

    public FishBun setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Whether to offer a camera tile. This stand-in has none, so it offers none either way.
     */
    public FishBun setCamera(boolean camera) {
        return this;
    }

    /**
     * The message shown when more than the most are checked.
     */
    public FishBun textOnImagesSelectionLimitReached(String tooMany) {
        intent.putExtra(TOO_MANY, tooMany);
        return this;
    }

    /**
     * The message shown when Done is pressed with nothing checked.
     */
    public FishBun textOnNothingSelected(String nothing) {
        intent.putExtra(NOTHING, nothing);
        return this;
    }

    public void startAlbum() {
        activity.startActivityForResult(intent, requestCode);
    }
}
