package com.sy.pet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Gallery;

/**
 * Full-screen photo Gallery: a fling moves one photo, and a sideways drag pages unless the photo
 * shown is a zoomed DragImageView, which then pans instead.
 */
public class MyGallery extends Gallery {

    private final int touchSlop;
    private float downX;

    public MyGallery(Context context) {
        this(context, null);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            return ev.getPointerCount() == 1 && Math.abs(ev.getX() - downX) > touchSlop
                    && !selectedZoomed();
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            // fall through
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The gallery's own gesture handling sees down and up too, although the photo takes them.
            super.onTouchEvent(ev);
            return false;
        default:
            return false;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

    private boolean selectedZoomed() {
        View v = getSelectedView();
        if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        return v instanceof DragImageView && ((DragImageView) v).isZoomed();
    }
}
