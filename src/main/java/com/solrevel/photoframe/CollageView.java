/*
 * Gives the photo its own ImageView type with no added behaviour, so layouts can name it like any
 * other view.
 */
package com.solrevel.photoframe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The photo's view in blend_activity; the collage views' touch listener moves and scales it.
 */
public class CollageView extends ImageView {
    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
