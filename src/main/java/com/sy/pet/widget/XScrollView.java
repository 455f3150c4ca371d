/*
 * Wraps caller-supplied content in a single inflated layout of header, content and footer, and
 * turns vertical drags at the ends into refresh and load-more calls on the listener. A pull down
 * at the top changes the header's real height, and a release past header_height calls onRefresh. A
 * pull up at the bottom moves nothing on screen: it is counted in mPullUp, and a release past half
 * header_height calls onLoadMore. autoRefresh and the auto-load check in onScrollChanged start the
 * same actions without a pull. The mPullRefreshing and mPullLoading flags stay set until
 * stopRefresh and stopLoadMore, and they block repeat calls.
 */
package com.sy.pet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sy.momopet.ui.R;

/**
 * ScrollView with a pull-down-to-refresh header (vw_header) above the content given to setView
 * and a load-more footer (vw_footer) below it (layout vw_xscrollview_layout). Load more starts
 * when the footer is tapped, when the view is pulled up at its end, or, with auto load on, as
 * soon as the end is scrolled into view. It makes its own single child, so a layout must give
 * it none.
 */
public class XScrollView extends ScrollView {

    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The finger travels 1.8 px for each pixel of header height or of mPullUp.
     */
    private static final float OFFSET_RADIO = 1.8f;
    private static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_LOADING = 2;

    private final LinearLayout mContentLayout;
    private final View mHeaderView;
    private final TextView mHeaderHint;
    private final TextView mHeaderTime;
    private final ImageView mHeaderArrow;
    private final ProgressBar mHeaderProgress;
    private final View mFooterView;
    private final TextView mFooterHint;
    private final ProgressBar mFooterProgress;
    private final int mHeaderHeight;
    private IXScrollViewListener mListener;
    /**
     * -1 means no gesture is being tracked. It is set on ACTION_UP and ACTION_CANCEL.
     */
    private float mLastY = -1;
    /**
     * Distance pulled up at the bottom during the current gesture, after division by OFFSET_RADIO.
     * It is never negative and is reset on every ACTION_DOWN and release.
     */
    private float mPullUp;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mEnableAutoLoad;

    public XScrollView(Context context) {
        this(context, null);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated against this view so it gets ScrollView layout params, then added at the end of
        // the constructor as the one child that isAtBottom reads with getChildAt(0).
        View layout = inflater.inflate(R.layout.vw_xscrollview_layout, this, false);
        LinearLayout headerLayout = layout.findViewById(R.id.header_layout);
        mContentLayout = layout.findViewById(R.id.content_layout);
        LinearLayout footerLayout = layout.findViewById(R.id.footer_layout);

        // The header's shown height is its own height inside header_layout; 0 hides it.
        mHeaderView = inflater.inflate(R.layout.vw_header, headerLayout, false);
        headerLayout.addView(mHeaderView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        mHeaderHint = mHeaderView.findViewById(R.id.header_hint_text);
        mHeaderTime = mHeaderView.findViewById(R.id.header_hint_time);
        mHeaderArrow = mHeaderView.findViewById(R.id.header_arrow);
        mHeaderProgress = mHeaderView.findViewById(R.id.header_progressbar);

        mFooterView = inflater.inflate(R.layout.vw_footer, footerLayout, false);
        footerLayout.addView(mFooterView);
        mFooterHint = mFooterView.findViewById(R.id.footer_hint_text);
        mFooterProgress = mFooterView.findViewById(R.id.footer_progressbar);
        // Hidden, so its tap does nothing, until setPullLoadEnable(true).
        mFooterView.setVisibility(View.GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addView(layout);
    }

    /** Shows the given view as the scrolled content, between header and footer. */
    public void setView(View content) {
        // Any earlier content is removed first, so repeated calls replace the content rather than
        // add to it.
        mContentLayout.removeAllViews();
        mContentLayout.addView(content);
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mPullLoading = false;
        mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
        setFooterState(STATE_NORMAL);
    }

    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void setRefreshTime(String time) {
        // The given time is put into the header_hint_refresh_time format string.
        mHeaderTime.setText(getResources().getString(R.string.header_hint_refresh_time, time));
    }

    /** Opens the header and refreshes as if it had been pulled. */
    public void autoRefresh() {
        // Does nothing while refreshing is disabled or a refresh is already in progress, so the
        // listener is never called twice in a row.
        if (!mEnablePullRefresh || mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        // Opens the header to exactly its full height, as a pull that ended in a refresh would
        // leave it.
        setHeaderHeight(mHeaderHeight);
        setHeaderState(STATE_LOADING);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderHeight(0);
            setHeaderState(STATE_NORMAL);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    /**
     * Shared by the footer tap, the pull-up release and auto load. The guard lets only the first
     * of them call onLoadMore until stopLoadMore or setPullLoadEnable resets the flag.
     */
    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
        // Clamped at 0, so shrinking past closed just keeps the header hidden.
        lp.height = Math.max(height, 0);
        mHeaderView.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        mHeaderArrow.setRotation(state == STATE_READY ? 180f : 0f);
        mHeaderHint.setText(state == STATE_READY ? R.string.header_hint_refresh_ready
                : state == STATE_LOADING ? R.string.header_hint_refresh_loading
                : R.string.header_hint_refresh_normal);
    }

    private void setFooterState(int state) {
        mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        mFooterHint.setText(state == STATE_READY ? R.string.footer_hint_load_ready
                : R.string.footer_hint_load_normal);
    }

    private boolean isAtBottom() {
        View child = getChildAt(0);
        // The child's height includes the header and footer. With a 2000 px child and an 800 px
        // view, scrollY 1200 counts as the bottom.
        return child != null && getScrollY() + getHeight() >= child.getHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only scrolling further down the content (a growing t) with auto load on triggers a load.
        // The guard in startLoadMore stops repeats while a load runs.
        if (mEnableAutoLoad && t > oldt && isAtBottom()) {
            startLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            // Each gesture measures its pull-up from zero.
            mPullUp = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // Once the header is open, an upward move shrinks it first. Returning true skips
            // ScrollView, so the content does not scroll while the header is pulled.
            if (mEnablePullRefresh && getScrollY() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                if (!mPullRefreshing) {
                    setHeaderState(getHeaderHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
                }
                return true;
            }
            if (mEnablePullLoad && !mPullLoading && isAtBottom() && (mPullUp > 0 || deltaY < 0)) {
                // For example, a 36 px move up adds 20 to mPullUp, and a downward move takes it
                // back, but never below 0.
                mPullUp = Math.max(0, mPullUp - deltaY / OFFSET_RADIO);
                // mHeaderHeight / 2 is integer division: with a header_height of 100, the ready
                // state needs mPullUp over 50, which is more than 90 px of finger travel.
                setFooterState(mPullUp > mHeaderHeight / 2 ? STATE_READY : STATE_NORMAL);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mLastY = -1;
            if (getHeaderHeight() > 0) {
                // Only a release past the full header height starts a refresh. A smaller pull
                // closes the header.
                if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
                    mPullRefreshing = true;
                    setHeaderState(STATE_LOADING);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                }
                // A refresh in progress keeps the header at full height until stopRefresh.
                setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
            }
            // startLoadMore still checks the flags, so a release while loading or with loading
            // disabled does nothing there.
            if (mPullUp > mHeaderHeight / 2) {
                startLoadMore();
            } else if (!mPullLoading) {
                setFooterState(STATE_NORMAL);
            }
            mPullUp = 0;
            break;
        }
        // Apart from header pulls, every event reaches ScrollView, so normal scrolling and
        // flinging continue.
        return super.onTouchEvent(ev);
    }
}
