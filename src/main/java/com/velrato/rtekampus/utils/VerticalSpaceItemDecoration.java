/*
 * Gives each RecyclerView item the same fixed gap below it, at every position including the last.
 */
package com.velrato.rtekampus.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves verticalSpaceHeight pixels below each item.
 */
public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int verticalSpaceHeight;

    public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
        this.verticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set; left, top and right keep the zero values the RecyclerView passes
        // in.
        outRect.bottom = verticalSpaceHeight;
    }
}
