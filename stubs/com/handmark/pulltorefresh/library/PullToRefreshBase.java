// Replacement for Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library;
// the registry has it only as an apklib with no classes). A vertical layout around a refreshable
// view, with a header above and a footer below, both out of sight. Pulling down while the view is
// at its top (or up while at its end) draws the header (footer) into sight; released past its
// height it stays in sight and onPullDownToRefresh (onPullUpToRefresh) is called; otherwise it
// springs back. While refreshing, pulls are ignored; onRefreshComplete hides it again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2f;
    private static final int HEADER_HEIGHT_DP = 60;

    private static final String LABEL_PULL_DOWN = "下拉刷新…";
    private static final String LABEL_PULL_UP = "上拉加载更多…";
    private static final String LABEL_RELEASE = "松开刷新…";
    private static final String LABEL_REFRESHING = "正在载入…";

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mHeaderHeight;
    private final int mTouchSlop;

    private OnRefreshListener2<T> mOnRefreshListener2;

    private boolean mRefreshing;
    /** True while a pull is being dragged: from the start (down) or the end (up). */
    private boolean mBeingDragged;
    private boolean mPullFromStart;
    private float mInitialY;
    private float mLastY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);

        // Header and footer are plain text labels, unlike the library's loading layouts, which
        // also show an arrow image and a progress spinner.
        mHeader = createLabel(context);
        LayoutParams headerLp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        headerLp.topMargin = -mHeaderHeight;
        super.addView(mHeader, -1, headerLp);

        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        mFooter = createLabel(context);
        LayoutParams footerLp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        footerLp.bottomMargin = -mHeaderHeight;
        super.addView(mFooter, -1, footerLp);
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        return label;
    }

    /** Builds the view that scrolls the content. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view is scrolled to its top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view is scrolled to its end. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** Ends a refresh: the header or footer goes out of sight. Does nothing when not refreshing. */
    public void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            scrollTo(0, 0);
        }
    }

    /** Children given in XML go into the refreshable view, as the content it scrolls. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mInitialY = mLastY = event.getY();
            mBeingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = event.getY() - mInitialY;
            // Either end may start a pull whenever the view sits there; the library has a Mode,
            // read from XML, that by default allows pulling from the start only, and this stub
            // reads none.
            if (dy > mTouchSlop && isReadyForPullStart()) {
                mBeingDragged = true;
                mPullFromStart = true;
            } else if (dy < -mTouchSlop && isReadyForPullEnd()) {
                mBeingDragged = true;
                mPullFromStart = false;
            }
            mLastY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mBeingDragged = false;
            break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Reached only when no child took the touch: a pull may start here too.
            mInitialY = mLastY = event.getY();
            return true;
        case MotionEvent.ACTION_MOVE:
            mLastY = event.getY();
            if (!mBeingDragged) {
                float dy = mLastY - mInitialY;
                if (dy > mTouchSlop && isReadyForPullStart()) {
                    mBeingDragged = true;
                    mPullFromStart = true;
                } else if (dy < -mTouchSlop && isReadyForPullEnd()) {
                    mBeingDragged = true;
                    mPullFromStart = false;
                }
            }
            if (mBeingDragged) {
                showPull(pullDistance());
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mBeingDragged) {
                mBeingDragged = false;
                if (event.getAction() == MotionEvent.ACTION_UP
                        && pullDistance() >= mHeaderHeight) {
                    startRefreshing();
                } else {
                    // The view jumps back at once, unlike the library, which scrolls the header or
                    // footer out of sight smoothly; onRefreshComplete and startRefreshing jump the
                    // same way.
                    scrollTo(0, 0);
                }
            }
            return true;
        }
        return false;
    }

    /** How far the header (footer) is drawn into sight, in pixels. */
    private int pullDistance() {
        float d = (mLastY - mInitialY) / FRICTION;
        return (int) Math.max(0, mPullFromStart ? d : -d);
    }

    private void showPull(int distance) {
        TextView label = mPullFromStart ? mHeader : mFooter;
        if (distance >= mHeaderHeight) {
            label.setText(LABEL_RELEASE);
        } else {
            label.setText(mPullFromStart ? LABEL_PULL_DOWN : LABEL_PULL_UP);
        }
        scrollTo(0, mPullFromStart ? -distance : distance);
    }

    private void startRefreshing() {
        mRefreshing = true;
        (mPullFromStart ? mHeader : mFooter).setText(LABEL_REFRESHING);
        scrollTo(0, mPullFromStart ? -mHeaderHeight : mHeaderHeight);
        if (mOnRefreshListener2 != null) {
            if (mPullFromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
