package com.sy.pet.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * GridView whose items can be long-pressed and dragged to another cell. A copy of the item
 * follows the finger; on release the listener hears onChange(from, to) and reorders the data.
 */
public class DragGridView extends GridView {

    public interface OnChanageListener {
        void onChange(int from, int to);
    }

    private OnChanageListener onChanageListener;
    private final Paint dragPaint = new Paint();
    private Bitmap dragBitmap;
    private View dragView;
    private int dragPosition = INVALID_POSITION;
    private int offsetX, offsetY;
    private int touchX, touchY;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragPaint.setAlpha(200);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(view, position);
                return true;
            }
        });
    }

    public void setOnChangeListener(OnChanageListener listener) {
        this.onChanageListener = listener;
    }

    private void startDrag(View view, int position) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragBitmap));
        dragView = view;
        dragPosition = position;
        offsetX = touchX - view.getLeft();
        offsetY = touchY - view.getTop();
        view.setVisibility(View.INVISIBLE);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragBitmap == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
            int to = pointToPosition(touchX, touchY);
            int from = dragPosition;
            stopDrag();
            if (to != INVALID_POSITION && to != from && onChanageListener != null) {
                onChanageListener.onChange(from, to);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            stopDrag();
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void stopDrag() {
        if (dragView != null) {
            dragView.setVisibility(View.VISIBLE);
        }
        dragView = null;
        dragBitmap = null;
        dragPosition = INVALID_POSITION;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, dragPaint);
        }
    }
}
