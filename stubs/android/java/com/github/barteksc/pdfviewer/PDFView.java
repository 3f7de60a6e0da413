// Stand-in for the barteksc AndroidPdfViewer library (not served by any registry): only the members this app calls.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Renders no page content: counts the pages of the PDF bytes (/Type /Page objects, else the
 * largest /Count), draws a blank page with "Sayfa n / count" and turns pages on a swipe.
 */
public class PDFView extends View {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");

    private final Paint paint = new Paint();
    private int pageCount, page;
    private boolean swipe, horizontal;
    private float downX, downY;
    private OnPageChangeListener pageListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only toggles anti-aliasing here; the library instead picks a richer bitmap format for the
     * pages it renders.
     */
    public void useBestQuality(boolean best) {
        paint.setAntiAlias(best);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Counts pages by scanning the raw bytes with the two patterns; the library parses the
     * document through Pdfium.
     */
    private static int countPages(byte[] bytes) {
        String s = new String(bytes, StandardCharsets.ISO_8859_1);
        int n = 0;
        for (Matcher m = PAGE.matcher(s); m.find(); ) n++;
        if (n == 0) {
            for (Matcher m = COUNT.matcher(s); m.find(); ) n = Math.max(n, Integer.parseInt(m.group(1)));
        }
        return n;
    }

    private void showPage(int p) {
        page = p;
        invalidate();
        if (pageListener != null) pageListener.onPageChanged(page, pageCount);
    }

    /**
     * Draws a placeholder page and label, not page content as the library does.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float m = 16 * getResources().getDisplayMetrics().density;
        canvas.drawColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(m, m, getWidth() - m, getHeight() - m, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(m);
        canvas.drawText("Sayfa " + (pageCount == 0 ? 0 : page + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipe) return super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float d = horizontal ? ev.getX() - downX : ev.getY() - downY;
            int next = page + (d < 0 ? 1 : -1);
            if (Math.abs(d) > getResources().getDisplayMetrics().density * 48 && next >= 0 && next < pageCount) showPage(next);
        }
        return true;
    }

    public class Configurator {
        private final byte[] bytes;
        private boolean enableSwipe = true, swipeHorizontal;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;

        Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        public Configurator enableSwipe(boolean enable) {
            enableSwipe = enable;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            swipeHorizontal = horizontal;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        /**
         * Runs synchronously, so loadComplete fires before load returns; the library decodes in
         * the background and reports later.
         */
        public void load() {
            swipe = enableSwipe;
            horizontal = swipeHorizontal;
            pageListener = onPageChange;
            pageCount = countPages(bytes);
            if (onLoad != null) onLoad.loadComplete(pageCount);
            showPage(0);
        }
    }
}
