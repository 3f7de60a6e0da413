// Stand-in for the ElasticListView library (not served by any registry): only the members this app calls.
package com.eschao.android.widget.elasticlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-update header (drag down at the top past the threshold and release)
 * and a load footer that asks for the next page when it comes into view (AUTO_LOAD).
 */
public class ElasticListView extends ListView {

    private TextView header;
    private LoadFooter footer;
    private OnUpdateListener updateListener;
    private OnLoadListener loadListener;
    private boolean updating, loading, pulling;
    private float lastY, pull;
    private int loadedAtCount = -1;
    private final int threshold;

    public ElasticListView(Context context) {
        this(context, null);
    }

    public ElasticListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public ElasticListView enableUpdateHeader(boolean enable) {
        if (enable && header == null) {
            header = new TextView(getContext());
            header.setGravity(Gravity.CENTER);
            setHeaderHeight(0);
            addHeaderView(header, null, false);
        } else if (!enable && header != null) {
            removeHeaderView(header);
            header = null;
        }
        return this;
    }

    public ElasticListView enableLoadFooter(boolean enable) {
        if (enable && footer == null) {
            footer = new LoadFooter(getContext());
            footer.setLoading(false);
            addFooterView(footer, null, false);
        } else if (!enable && footer != null) {
            removeFooterView(footer);
            footer = null;
        }
        return this;
    }

    public LoadFooter getLoadFooter() {
        return footer;
    }

    public ElasticListView setOnUpdateListener(OnUpdateListener listener) {
        updateListener = listener;
        return this;
    }

    public ElasticListView setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
        return this;
    }

    /** Ends an update: the header closes and the footer may load again. */
    public void notifyUpdated() {
        updating = false;
        loadedAtCount = -1;
        if (header != null) setHeaderHeight(0);
    }

    /** Ends a load. The footer fires again only after the row count has changed. */
    public void notifyLoaded() {
        loading = false;
        if (footer != null) footer.setLoading(false);
    }

    private void setHeaderHeight(int h) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) header.getLayoutParams();
        lp = lp != null ? lp : new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, h);
        lp.height = h;
        header.setLayoutParams(lp);
        header.setText(h == 0 ? "" : updating ? "Yenileniyor..." : h >= threshold ? "Bırakın" : "Yenilemek için çekin");
    }

    private void startLoad() {
        if (loading || updating || loadListener == null) return;
        loading = true;
        loadedAtCount = getCount();
        footer.setLoading(true);
        post(new Runnable() {
            @Override
            public void run() {
                loadListener.onLoad();
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (footer != null && footer.getLoadAction() == LoadFooter.LoadAction.AUTO_LOAD
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getCount() != loadedAtCount && getLastVisiblePosition() >= getCount() - 1) {
            startLoad();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            pull = 0;
            pulling = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header == null || updating) return super.onTouchEvent(ev);
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                lastY = y;
                boolean atTop = getFirstVisiblePosition() == 0
                        && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
                if (atTop && (pulling || dy > 0)) {
                    pull = Math.max(0, pull + dy / 2);
                    pulling = pull > 0;
                    setHeaderHeight((int) pull);
                    if (pulling) return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (pull >= threshold && updateListener != null) {
                        updating = true;
                        setHeaderHeight(threshold);
                        updateListener.onUpdate();
                    } else {
                        setHeaderHeight(0);
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
