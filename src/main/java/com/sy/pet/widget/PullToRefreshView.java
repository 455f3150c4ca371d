package com.sy.pet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sy.momopet.ui.R;

/**
 * Vertical layout around one list, grid or ScrollView (its only child in the layout file).
 * Pulling the content down at its top shows a header (refresh_header) and, once fully shown and
 * released, calls onHeaderRefresh; pulling up at its end shows a footer (refresh_footer) and
 * calls onFooterRefresh. The refresh ends with onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private static final int PULL_NONE = 0, PULL_DOWN = 1, PULL_UP = 2;
    private static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_REFRESHING = 2;
    /** Finger travel is damped to this share of the header movement. */
    private static final float DAMPING = 0.5f;

    private final int mTouchSlop;
    private View mHeaderView;
    private View mFooterView;
    private int mHeaderHeight;
    private int mFooterHeight;
    private int mLastY;
    private int mPullState = PULL_NONE;
    private int mHeaderState = STATE_NORMAL;
    private int mFooterState = STATE_NORMAL;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // The header sits above the content, hidden by a negative top margin of its own height.
        mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
        mHeaderView.measure(unspecified, unspecified);
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        LayoutParams headerLp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        headerLp.topMargin = -mHeaderHeight;
        addView(mHeaderView, 0, headerLp);
        // The footer sits below the content, outside the view until the content is pulled up.
        mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
        mFooterView.measure(unspecified, unspecified);
        mFooterHeight = mFooterView.getMeasuredHeight();
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    public void onHeaderRefreshComplete() {
        setHeaderTopMargin(-mHeaderHeight);
        mHeaderState = STATE_NORMAL;
        showState(mHeaderView, STATE_NORMAL, R.id.pull_to_refresh_text,
                R.string.pull_to_refresh_pull_label);
    }

    public void onFooterRefreshComplete() {
        setHeaderTopMargin(-mHeaderHeight);
        mFooterState = STATE_NORMAL;
        showState(mFooterView, STATE_NORMAL, R.id.footertext,
                R.string.pull_to_refresh_footer_pull_label);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = y;
            mPullState = PULL_NONE;
            break;
        case MotionEvent.ACTION_MOVE:
            int dy = y - mLastY;
            return Math.abs(dy) > mTouchSlop && startPull(dy);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = y;
            return true;
        case MotionEvent.ACTION_MOVE:
            int dy = y - mLastY;
            if (mPullState == PULL_NONE && !(Math.abs(dy) > mTouchSlop && startPull(dy))) {
                return true;
            }
            mLastY = y;
            int top = getHeaderTopMargin() + (int) (dy * DAMPING);
            if (mPullState == PULL_DOWN) {
                setHeaderTopMargin(Math.max(top, -mHeaderHeight));
                boolean ready = getHeaderTopMargin() >= 0;
                showState(mHeaderView, ready ? STATE_READY : STATE_NORMAL, R.id.pull_to_refresh_text,
                        ready ? R.string.pull_to_refresh_release_label
                                : R.string.pull_to_refresh_pull_label);
            } else {
                setHeaderTopMargin(Math.min(top, -mHeaderHeight));
                boolean ready = -getHeaderTopMargin() >= mHeaderHeight + mFooterHeight;
                showState(mFooterView, ready ? STATE_READY : STATE_NORMAL, R.id.footertext,
                        ready ? R.string.pull_to_refresh_footer_release_label
                                : R.string.pull_to_refresh_footer_pull_label);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mPullState == PULL_DOWN) {
                if (getHeaderTopMargin() >= 0) {
                    headerRefreshing();
                } else {
                    setHeaderTopMargin(-mHeaderHeight);
                }
            } else if (mPullState == PULL_UP) {
                if (-getHeaderTopMargin() >= mHeaderHeight + mFooterHeight) {
                    footerRefreshing();
                } else {
                    setHeaderTopMargin(-mHeaderHeight);
                }
            }
            mPullState = PULL_NONE;
            return true;
        }
        return super.onTouchEvent(e);
    }

    /**
     * Decides whether a vertical move of dy starts a pull: down when the content shows its top,
     * up when it shows its end, and only when that side has a listener and nothing refreshes.
     */
    private boolean startPull(int dy) {
        if (mHeaderState == STATE_REFRESHING || mFooterState == STATE_REFRESHING
                || getChildCount() < 3) {
            return false;
        }
        View content = getChildAt(1);
        boolean atTop = false, atEnd = false;
        if (content instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) content;
            View first = list.getChildAt(0);
            View last = list.getChildAt(list.getChildCount() - 1);
            atTop = first == null
                    || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
            atEnd = last == null || (list.getLastVisiblePosition() == list.getCount() - 1
                    && last.getBottom() <= list.getHeight() - list.getPaddingBottom());
        } else if (content instanceof ScrollView) {
            View child = ((ScrollView) content).getChildAt(0);
            atTop = content.getScrollY() == 0;
            atEnd = child == null || child.getHeight() <= content.getHeight() + content.getScrollY();
        }
        if (dy > 0 && atTop && mOnHeaderRefreshListener != null) {
            mPullState = PULL_DOWN;
        } else if (dy < 0 && atEnd && mOnFooterRefreshListener != null) {
            mPullState = PULL_UP;
        }
        return mPullState != PULL_NONE;
    }

    private void headerRefreshing() {
        mHeaderState = STATE_REFRESHING;
        setHeaderTopMargin(0);
        showState(mHeaderView, STATE_REFRESHING, R.id.pull_to_refresh_text,
                R.string.pull_to_refresh_refreshing_label);
        mOnHeaderRefreshListener.onHeaderRefresh(this);
    }

    private void footerRefreshing() {
        mFooterState = STATE_REFRESHING;
        setHeaderTopMargin(-(mHeaderHeight + mFooterHeight));
        showState(mFooterView, STATE_REFRESHING, R.id.footertext,
                R.string.pull_to_refresh_footer_refreshing_label);
        mOnFooterRefreshListener.onFooterRefresh(this);
    }

    /** Arrow (flipped when ready) or spinner while refreshing, and the hint text. */
    private static void showState(View bar, int state, int textId, int textRes) {
        ImageView arrow = bar.findViewById(R.id.pull_to_refresh_image);
        ProgressBar progress = bar.findViewById(R.id.pull_to_refresh_progress);
        arrow.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
        arrow.setScaleY(state == STATE_READY ? -1f : 1f);
        progress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        ((TextView) bar.findViewById(textId)).setText(textRes);
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
        lp.topMargin = topMargin;
        mHeaderView.setLayoutParams(lp);
    }
}
