package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the image picker library's builder: a(activity) begins, a() opens PickerActivity
 * for result with what the calls between have set.
 */
public class a_2 {
    static final String MAX = "max", BAR_COLOR = "barColor", STATUS_BAR_COLOR = "statusBarColor",
            TOO_MANY = "tooMany", NOTHING = "nothing";
    private final Activity activity;
    private final Intent intent;
    private int requestCode;

    private a_2(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, PickerActivity.class);
    }

    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }

    /**
     * The most images that may be checked.
     */
    public a_2 a(int max) {
        intent.putExtra(MAX, max);
        return this;
    }

    public a_2 a(int barColor, int statusBarColor) {
        intent.putExtra(BAR_COLOR, barColor).putExtra(STATUS_BAR_COLOR, statusBarColor);
        return this;
    }

    public a_2 b(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Whether to offer a camera tile. This stand-in has none, so it offers none either way.
     */
    public a_2 a(boolean camera) {
        return this;
    }

    /**
     * The message shown when more than the most are checked.
     */
    public a_2 b(String tooMany) {
        intent.putExtra(TOO_MANY, tooMany);
        return this;
    }

    /**
     * The message shown when Done is pressed with nothing checked.
     */
    public a_2 a(String nothing) {
        intent.putExtra(NOTHING, nothing);
        return this;
    }

    public void a() {
        activity.startActivityForResult(intent, requestCode);
    }
}
