/*
 * A RecyclerView decoration that draws the theme's list divider drawable under each visible child
 * and sets aside room for it. The constructor loads the drawable once. getItemOffsets adds its
 * intrinsic height below every item, and onDrawOver paints it into that gap across the padded
 * width of the list.
 */
package com.velrato.rtekampus.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration{
    private Drawable mDivider;
    public class HORIZONTAL {
    }
    public DividerItemDecoration(Context context) {
        // Reads android.R.attr.listDivider from the context's theme; the TypedArray is recycled
        // straight after, since only the drawable is kept.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Reserves exactly the divider's intrinsic height below each item, matching the bounds
        // drawn in onDrawOver.
        outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }
}
