// Replacement for PhotoView's PhotoViewAttacher (uk.co.senab.photoview), kept small: shows the
// picture fitted and centred in its ImageView, zooms by pinch (1x to 3x) and by double tap (1x/2x),
// pans a zoomed picture within its edges, and turns a single tap into the view's click.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {

    private static final float MAX_SCALE = 3f;
    /**
     * The library's defaults are a minimum of 1, a medium of 1.75 and a maximum of 3, and its
     * double tap steps from medium to maximum and back to minimum; this stub has no medium step
     * and toggles between 1x and 2x.
     */
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ImageView mImageView;
    /** Fits the drawable into the view. */
    private final Matrix mBaseMatrix = new Matrix();
    /** The user's zoom and pan on top of the base matrix. */
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoomBy(detector.getScaleFactor(), detector.getFocusX(),
                                detector.getFocusY());
                        return true;
                    }
                });
        // Double tap zooms in steps (below); no double-tap-and-drag zoom.
        mScaleDetector.setQuickScaleEnabled(false);
        mGestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    // No fling follows a drag here, unlike the library, which keeps a zoomed
                    // picture moving after a fast swipe.
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                        mSuppMatrix.postTranslate(-dx, -dy);
                        apply();
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        float target = getScale() > 1.01f ? 1f : DOUBLE_TAP_SCALE;
                        zoomBy(target / getScale(), e.getX(), e.getY());
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        mImageView.performClick();
                        return true;
                    }
                });
    }

    /** Fits the current drawable to the view again and drops the user's zoom. */
    public void update() {
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        Drawable d = mImageView.getDrawable();
        int vw = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int vh = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0
                && d.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(
                    new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (mImageView.getDrawable() == null) {
            return false;
        }
        // While zoomed or pinching, the parent (a ViewPager) must not take the gesture.
        if (v.getParent() != null) {
            // The library hands the gesture back to the parent once a zoomed picture is dragged
            // against its edge; here the parent is kept out for as long as the picture is zoomed,
            // so paging needs a zoom back to 1x first.
            v.getParent().requestDisallowInterceptTouchEvent(
                    getScale() > 1.01f || event.getPointerCount() > 1);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        mSuppMatrix.postScale(target / scale, target / scale, focusX, focusY);
        apply();
    }

    /** Keeps the picture within the view (centred when smaller) and shows it. */
    private void apply() {
        Drawable d = mImageView.getDrawable();
        if (d != null) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(rect);
            float vw = mImageView.getWidth() - mImageView.getPaddingLeft()
                    - mImageView.getPaddingRight();
            float vh = mImageView.getHeight() - mImageView.getPaddingTop()
                    - mImageView.getPaddingBottom();
            mSuppMatrix.postTranslate(shift(rect.left, rect.right, vw),
                    shift(rect.top, rect.bottom, vh));
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }

    /** The move along one axis that centres [start, end] in [0, size] or closes a gap at an edge. */
    private static float shift(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
