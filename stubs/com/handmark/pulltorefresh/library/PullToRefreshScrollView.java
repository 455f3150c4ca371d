// Replacement for Android-PullToRefresh's PullToRefreshScrollView (com.handmark.pulltorefresh.library;
// the registry has it only as an apklib with no classes): PullToRefreshBase around a ScrollView.
// The ScrollView is built here, without the XML attributes (so without the outer view's id).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scrollView = getRefreshableView();
        View child = scrollView.getChildAt(0);
        if (child == null) {
            return true;
        }
        return scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
    }
}
