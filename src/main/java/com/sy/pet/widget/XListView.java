/*
 * Adds pull-to-refresh and pull-to-load to a ListView by changing sizes inside the header and
 * footer rows while the list keeps receiving every touch event. Dragging down at the top makes the
 * header taller, and a release past header_height calls onRefresh. Dragging up at the end grows
 * the footer content's bottom margin, and a release past half that height, or a tap on the footer,
 * calls onLoadMore. While a refresh or load is in progress, the view keeps its loading state until
 * the listener calls stopRefresh or stopLoadMore. Loading more stays off, with its footer hidden,
 * until setPullLoadEnable(true).
 */
package com.sy.pet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sy.momopet.ui.R;

/**
 * ListView that refreshes when pulled down at its top and loads more when pulled up at its end
 * (or when its footer is tapped). The header (layout xlistview_header) is list position 0 and
 * the footer (xlistview_footer) the last one; neither is an item.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The finger moves 1.8 px for each pixel the header or footer changes: 90 px of drag adds 50
     * px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    private static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_LOADING = 2;

    private IXListViewListener mListener;
    /**
     * -1 means no gesture is being tracked. It is set on ACTION_UP and ACTION_CANCEL, so the next
     * event starts measuring from its own position.
     */
    private float mLastY = -1;
    private final View mHeaderView;
    private final TextView mHeaderHint;
    private final ImageView mHeaderArrow;
    private final ProgressBar mHeaderProgress;
    private final View mFooterContent;
    private final TextView mFooterHint;
    private final ProgressBar mFooterProgress;
    private final int mHeaderHeight;
    /**
     * The upward pull needed to load more is half the header height, so a header_height of 100 px
     * needs a margin over 50.
     */
    private final int mLoadMoreDelta;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        mLoadMoreDelta = mHeaderHeight / 2;
        // The header's shown height is the height of mHeaderView inside a wrapping layout.
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        mHeaderHint = mHeaderView.findViewById(R.id.xlistview_header_text);
        mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgress = mHeaderView.findViewById(R.id.header_progressbar);
        LinearLayout header = new LinearLayout(context);
        header.addView(mHeaderView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Non-selectable row at position 0. getFirstVisiblePosition() == 0 therefore means the top
        // of the list, header included, is in view.
        addHeaderView(header, null, false);

        View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterHint = footer.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = footer.findViewById(R.id.footer_progressbar);
        // Hidden until setPullLoadEnable(true), so its tap does nothing before then. startLoadMore
        // also checks the flag.
        mFooterContent.setVisibility(View.GONE);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // This collapses the header but leaves mPullRefreshing as it is.
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // This drops a load in progress, so a later pull or tap can call onLoadMore again even if
        // stopLoadMore was never called.
        mPullLoading = false;
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
        setFooterState(STATE_NORMAL);
    }

    public void stopRefresh() {
        // Does nothing when no refresh is in progress, so extra calls are harmless.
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

    private void startLoadMore() {
        // Keeps a tap and a pull from both calling onLoadMore while a load is still in progress.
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
        // Clamped at 0, so an upward drag larger than the open header just closes it.
        lp.height = Math.max(height, 0);
        mHeaderView.setLayoutParams(lp);
    }

    private int getFooterMargin() {
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(margin, 0);
        mFooterContent.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        // The arrow is flipped 180° only in the ready state, meaning a release now would refresh.
        mHeaderArrow.setRotation(state == STATE_READY ? 180f : 0f);
        mHeaderHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
                : state == STATE_LOADING ? R.string.xlistview_header_hint_loading
                : R.string.xlistview_header_hint_normal);
    }

    private void setFooterState(int state) {
        mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        // While loading, the progress bar replaces the hint. Only the ready and normal texts exist
        // for the footer.
        mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
                : R.string.xlistview_footer_hint_normal);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A gesture whose ACTION_DOWN was not seen here starts measuring from its first event, so
        // its first delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Positive when the finger moves down the screen since the previous event.
            float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // Once the header is open, upward moves also go to it, which shrinks it before the
            // list can scroll.
            if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                    && (getHeaderHeight() > 0 || deltaY > 0)) {
                // For example, an 18 px drag down on a closed header makes it 10 px tall.
                setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                // During a refresh the header keeps showing its loading state while it is pulled.
                if (!mPullRefreshing) {
                    setHeaderState(getHeaderHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
                }
                // Keeps the list pinned to the header row while the header changes height.
                setSelection(0);
            } else if (mEnablePullLoad && !mPullLoading
                    && getLastVisiblePosition() == getCount() - 1
                    && (getFooterMargin() > 0 || deltaY < 0)) {
                // Subtracting deltaY makes an upward move, which is negative, enlarge the margin:
                // -36 px adds 20.
                setFooterMargin(getFooterMargin() - (int) (deltaY / OFFSET_RADIO));
                setFooterState(getFooterMargin() > mLoadMoreDelta ? STATE_READY : STATE_NORMAL);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mLastY = -1;
            if (getHeaderHeight() > 0) {
                // Only a release past the full header height starts a refresh. A smaller pull just
                // closes the header again.
                if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
                    mPullRefreshing = true;
                    setHeaderState(STATE_LOADING);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                }
                // A refresh in progress leaves the header at exactly its full height until
                // stopRefresh. Otherwise the header closes.
                setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
            }
            if (getFooterMargin() > 0) {
                if (getFooterMargin() > mLoadMoreDelta) {
                    startLoadMore();
                } else {
                    setFooterState(STATE_NORMAL);
                }
                // The footer margin always snaps back to 0, whether or not a load started.
                setFooterMargin(0);
            }
            break;
        }
        // The event still goes on to the ListView, so scrolling and item clicks keep working
        // during a pull.
        return super.onTouchEvent(ev);
    }
}
