/*
 * Builds the colour-matrix filters that are applied to the photo.
 */
package com.solrevel.photoframe;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilters {
    /**
     * Adds progress to red, green and blue, so 0 leaves the colours as they are and a higher
     * progress makes them brighter.
     */
    public static ColorFilter brightnessFilter(int progress) {
        // Alpha passes through unchanged and each channel sum is clamped to 0–255, so grey 100
        // with progress 50 becomes 150 and 230 becomes 255.
        return new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, progress,
                0, 1, 0, 0, progress,
                0, 0, 1, 0, progress,
                0, 0, 0, 1, 0});
    }
}
