// Stand-in for the aakira ExpandableLayout library (not served by any registry): only the members this app calls.
package com.github.aakira.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** LinearLayout whose height animates between 0 (then GONE) and its content height. */
public class ExpandableLinearLayout extends LinearLayout implements ExpandableLayout {

    private boolean expanded;
    private TimeInterpolator interpolator;
    private ExpandableLayoutListener listener;
    private ValueAnimator animator;

    public ExpandableLinearLayout(Context context) {
        this(context, null);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The content height is measured on every move, so a row in a RecyclerView needs nothing more. */
    public void setInRecyclerView(boolean inRecyclerView) {
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    /** Sets the state at once, without animation or callbacks. */
    public void setExpanded(boolean expanded) {
        if (animator != null) animator.cancel();
        this.expanded = expanded;
        setVisibility(expanded ? VISIBLE : GONE);
    }

    @Override
    public void toggle() {
        move(!expanded);
    }

    private void move(final boolean open) {
        if (animator != null) animator.cancel();
        expanded = open;
        if (listener != null) {
            if (open) listener.onPreOpen();
            else listener.onPreClose();
        }
        View parent = (View) getParent();
        int w = getWidth() > 0 ? getWidth() : parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int from = getVisibility() == VISIBLE ? getHeight() : 0;
        animator = ValueAnimator.ofInt(from, open ? getMeasuredHeight() : 0);
        animator.setDuration(300);
        if (interpolator != null) animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                getLayoutParams().height = (Integer) a.getAnimatedValue();
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator a) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                animator = null;
                getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setVisibility(open ? VISIBLE : GONE);
                if (cancelled || listener == null) return;
                if (open) listener.onOpened();
                else listener.onClosed();
            }
        });
        getLayoutParams().height = from;
        setVisibility(VISIBLE);
        animator.start();
    }
}
