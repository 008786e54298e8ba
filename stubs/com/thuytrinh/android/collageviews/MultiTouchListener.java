package com.thuytrinh.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the collage views' touch listener: one finger moves its view, two fingers scale
 * it by how far they spread.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private float lastX, lastY, lastSpan;
    private boolean moving;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A move starts again from where the finger that is on the view is next seen.
                moving = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(view, event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    if (moving) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    }
                    moving = true;
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                } else if (lastSpan > 0) {
                    float span = span(view, event);
                    // No rotation or scale limits here; the library's listener also rotates the
                    // view and clamps its scale between a minimum and maximum.
                    view.setScaleX(view.getScaleX() * span / lastSpan);
                    view.setScaleY(view.getScaleY() * span / lastSpan);
                    lastSpan = span;
                }
                break;
        }
        return true;
    }

    /**
     * The fingers' distance on the screen: the event's points are in the view's own, scaled,
     * coordinates.
     */
    private static float span(View view, MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * view.getScaleX();
    }
}
