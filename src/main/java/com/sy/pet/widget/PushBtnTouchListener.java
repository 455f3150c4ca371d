/*
 * Turns a finger drag on the corner handle into a rotation, and optionally a resize, of the layer
 * mView, all worked out in the parent FrameLayout's margin coordinates. ACTION_DOWN takes a
 * snapshot of the layer's size and centre, the handle's centre, the raw finger position and the
 * current rotation. Each ACTION_MOVE derives the new state from that snapshot alone, so rounding
 * from one move is never carried into the next. The layer's centre stays fixed while it is
 * resized, and setRotation turns the view about its own centre by default. clearEdit runs at the
 * start of each drag and restyles the layers given through setmView1 and setmView2 according to
 * type.
 */
package com.sy.pet.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sy.momopet.ui.R;

/**
 * The corner handle of an editing layer. Dragging it turns the layer about its centre and, when
 * isscale is set, also resizes it; the handle stays on the layer's turned bottom-right corner.
 * Layer and handle are placed by FrameLayout margins, as ViewOnTouchListener moves them.
 */
public class PushBtnTouchListener implements View.OnTouchListener {
    private View mView;
    private ImageView chartletPushView;
    private ImageView rendPushView;
    private ImageView bubblePushView;
    private Context context;
    private View mView1, mView2;
    /**
     * Selects what clearEdit does: 0 shows the sticker handle, 1 and 2 hide it, and any other
     * value leaves every view as it is.
     */
    private int type;
    /**
     * When false, a drag only rotates the layer and its width, height and margins are left
     * untouched.
     */
    private boolean isscale = true;
    private int chartletindex;
    private int readindex;
    private int bubbleindex;

    /**
     * Snapshot taken on ACTION_DOWN and read by every ACTION_MOVE, so a MOVE needs a DOWN first.
     * Without one, all of these are still zero.
     */
    private float centerX, centerY;
    private float startHandleX, startHandleY;
    private float startRawX, startRawY;
    private int startW, startH;
    private float startRotation;
    private double startDist, startAngle;

    public PushBtnTouchListener(View view) {
        this.mView = view;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setChartletPushView(ImageView chartletPushView) {
        this.chartletPushView = chartletPushView;
    }

    public void setRendPushView(ImageView rendPushView) {
        this.rendPushView = rendPushView;
    }

    public void setBubblePushView(ImageView bubblePushView) {
        this.bubblePushView = bubblePushView;
    }

    public void setIsscale(boolean isscale) {
        this.isscale = isscale;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setmView1(View view) {
        this.mView1 = view;
    }

    public void setmView2(View view) {
        this.mView2 = view;
    }

    public void setChartletindex(int chartletindex) {
        this.chartletindex = chartletindex;
    }

    public void setReadindex(int readindex) {
        this.readindex = readindex;
    }

    public void setBubbleindex(int bubbleindex) {
        this.bubbleindex = bubbleindex;
    }

    @Override
    public boolean onTouch(View pushView, MotionEvent event) {
        FrameLayout.LayoutParams viewLP = (FrameLayout.LayoutParams) mView.getLayoutParams();
        FrameLayout.LayoutParams pushLP = (FrameLayout.LayoutParams) pushView.getLayoutParams();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            clearEdit();
            // A LayoutParams width of MATCH_PARENT or WRAP_CONTENT is negative, so the measured
            // size is used instead.
            startW = viewLP.width > 0 ? viewLP.width : mView.getWidth();
            startH = viewLP.height > 0 ? viewLP.height : mView.getHeight();
            centerX = viewLP.leftMargin + startW / 2f;
            centerY = viewLP.topMargin + startH / 2f;
            startHandleX = pushLP.leftMargin + handleWidth(pushView, pushLP) / 2f;
            startHandleY = pushLP.topMargin + handleHeight(pushView, pushLP) / 2f;
            startRawX = event.getRawX();
            startRawY = event.getRawY();
            // Radius and angle of the handle around the layer centre. For example, centre
            // (100,100) and handle (200,100) give dist 100 and angle 0.
            startDist = Math.hypot(startHandleX - centerX, startHandleY - centerY);
            startAngle = Math.atan2(startHandleY - centerY, startHandleX - centerX);
            startRotation = mView.getRotation();
            break;
        case MotionEvent.ACTION_MOVE:
            // Where the handle's centre would be if it followed the finger.
            float hx = startHandleX + event.getRawX() - startRawX;
            float hy = startHandleY + event.getRawY() - startRawY;
            double angle = Math.atan2(hy - centerY, hx - centerX);
            float rotation = startRotation + (float) Math.toDegrees(angle - startAngle);
            float scale = 1f;
            // The scale is the ratio of the current to the starting distance from the centre: a
            // handle dragged from (200,100) out to (250,100) gives 1.5. The guards keep the
            // division and the minimum below away from zero sizes.
            if (isscale && startDist > 0 && startW > 0 && startH > 0) {
                scale = (float) (Math.hypot(hx - centerX, hy - centerY) / startDist);
                // The layer never gets smaller than the handle on either side.
                int min = handleWidth(pushView, pushLP);
                // For example, a handle 40 wide on a 200x100 layer sets the floor to max(0.2, 0.4)
                // = 0.4, so the layer stays at least 80x40.
                scale = Math.max(scale, Math.max(min / (float) startW, min / (float) startH));
            }
            // With isscale false, scale stays 1, so w and h equal the starting size and are used
            // only to place the handle.
            int w = Math.round(startW * scale);
            int h = Math.round(startH * scale);
            if (isscale) {
                viewLP.width = w;
                viewLP.height = h;
                // Margins are recomputed from the fixed centre, so the layer grows or shrinks
                // evenly on all sides.
                viewLP.leftMargin = Math.round(centerX - w / 2f);
                viewLP.topMargin = Math.round(centerY - h / 2f);
                mView.setLayoutParams(viewLP);
            }
            mView.setRotation(rotation);
            // The handle goes to the bottom-right corner turned by the layer's rotation.
            double rad = Math.toRadians(rotation);
            // Rotates the vector (w/2, h/2) by the layer's rotation. At 90° this gives (centerX -
            // h/2, centerY + w/2).
            float cornerX = centerX + (float) (w / 2f * Math.cos(rad) - h / 2f * Math.sin(rad));
            float cornerY = centerY + (float) (w / 2f * Math.sin(rad) + h / 2f * Math.cos(rad));
            // The handle's own centre is put on the corner, so half its size is taken off each
            // margin.
            pushLP.leftMargin = Math.round(cornerX - handleWidth(pushView, pushLP) / 2f);
            pushLP.topMargin = Math.round(cornerY - handleHeight(pushView, pushLP) / 2f);
            pushView.setLayoutParams(pushLP);
            // While it is being dragged, the layer gets the baibiank background, unlike the
            // toumingstyle that clearEdit gives to mView1 and mView2.
            mView.setBackgroundResource(R.drawable.baibiank);
            break;
        }
        // The handle keeps the whole gesture.
        return true;
    }

    /**
     * A handle without a fixed LayoutParams size falls back to its measured size, the same rule as
     * for the layer.
     */
    private static int handleWidth(View pushView, FrameLayout.LayoutParams lp) {
        return lp.width > 0 ? lp.width : pushView.getWidth();
    }

    private static int handleHeight(View pushView, FrameLayout.LayoutParams lp) {
        return lp.height > 0 ? lp.height : pushView.getHeight();
    }

    /**
     * Resets the other layers to the transparent style. Type 0 (sticker) shows its handle,
     * types 1 and 2 hide the sticker handle, as ViewOnTouchListener does.
     */
    private void clearEdit() {
        // Types outside 0 to 2 leave every view as it is.
        if (type < 0 || type > 2) {
            return;
        }
        if (mView1 != null) {
            mView1.setBackgroundResource(R.drawable.toumingstyle);
        }
        if (mView2 != null) {
            mView2.setBackgroundResource(R.drawable.toumingstyle);
        }
        if (chartletPushView != null) {
            chartletPushView.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
