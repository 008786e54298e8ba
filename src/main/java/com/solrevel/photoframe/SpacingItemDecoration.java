/*
 * Gives every RecyclerView item the same inset on all four sides.
 */
package com.solrevel.photoframe;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts spacing pixels around each item of a RecyclerView.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offsets of neighbouring items add up, so spacing 8 leaves 16 pixels between items
        // but only 8 at the edges of the list.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
