// Stand-in for the com.itsronald.widget ViewPagerIndicator library (not served by any registry): only the members this app calls.
package com.itsronald.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

/** Page dots, added as a decor child of a ViewPager (raised above its pages): one dot per page, the current one opaque. */
@ViewPager.DecorView
public class ViewPagerIndicator extends View implements ViewPager.OnAdapterChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private ViewPager pager;
    private int current;

    /**
     * The stub has only a Context constructor, unlike the library, which can be declared in XML
     * layouts. Without a (Context, AttributeSet) constructor this view can only be added in code.
     * Its dot colour, radius and spacing are fixed here, not read from layout attributes.
     */
    public ViewPagerIndicator(Context context) {
        super(context);
        dp = context.getResources().getDisplayMetrics().density;
        paint.setColor(0xFFFFFFFF);
        ViewCompat.setTranslationZ(this, dp);
    }

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            current = position;
            invalidate();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() instanceof ViewPager) {
            pager = (ViewPager) getParent();
            pager.addOnPageChangeListener(pageListener);
            pager.addOnAdapterChangeListener(this);
            current = pager.getCurrentItem();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
            pager.removeOnAdapterChangeListener(this);
            pager = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
        current = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (24 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        float r = 4 * dp, gap = 12 * dp;
        float x = (getWidth() - (count - 1) * gap) / 2f, y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setAlpha(i == current ? 255 : 110);
            canvas.drawCircle(x + i * gap, y, r, paint);
        }
    }
}
