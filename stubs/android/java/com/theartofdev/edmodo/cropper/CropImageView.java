// Stand-in for the Android-Image-Cropper library (not served by any registry): only the members this app calls.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap with a crop window: the whole image, or with a fixed aspect ratio the largest
 * centred square, which a drag moves. Rotation and cropping make new bitmaps.
 */
public class CropImageView extends ImageView {

    private Bitmap bitmap;
    private final RectF crop = new RectF();
    private boolean fixedAspectRatio;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetCrop();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetCrop();
    }

    public void rotateImage(int degrees) {
        if (bitmap == null) return;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        int l = Math.round(crop.left), t = Math.round(crop.top);
        int w = Math.min(Math.round(crop.width()), bitmap.getWidth() - l);
        int h = Math.min(Math.round(crop.height()), bitmap.getHeight() - t);
        return Bitmap.createBitmap(bitmap, l, t, w, h);
    }

    private void resetCrop() {
        if (bitmap == null) return;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float cw = fixedAspectRatio ? Math.min(w, h) : w, ch = fixedAspectRatio ? cw : h;
        crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF r = new RectF(crop);
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a drag that moves the whole crop window is handled here; the library also lets the
        // user resize the window by dragging its edges and corners.
        if (bitmap == null) return super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float[] v = new float[9];
            getImageMatrix().getValues(v);
            float s = v[Matrix.MSCALE_X];
            float dx = clamp(crop.left + (ev.getX() - lastX) / s, bitmap.getWidth() - crop.width()) - crop.left;
            float dy = clamp(crop.top + (ev.getY() - lastY) / s, bitmap.getHeight() - crop.height()) - crop.top;
            crop.offset(dx, dy);
            invalidate();
        }
        lastX = ev.getX();
        lastY = ev.getY();
        return true;
    }

    private static float clamp(float v, float max) {
        return Math.max(0, Math.min(v, max));
    }
}
