// Replacement for android-wheel's WheelView (kankan.wheel.widget; no registry serves it): a
// vertical wheel picker. It shows visibleItems rows of the adapter's item views with the current
// item in the middle row. A drag or fling scrolls it (onChanged fires as items pass the middle)
// and it then settles on an item; onScrollingStarted / onScrollingFinished frame such a user
// scroll. setCurrentItem fires onChanged at once and no scrolling events.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    private static final int SETTLE_DURATION = 200;
    private static final int FRAME_DELAY = 16;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /** Pixels the wheel is scrolled past the current item (positive: towards the next items). */
    private int scrollingOffset;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    /** Parent for inflating item views (gives them layout params); never shown. */
    private final LinearLayout itemsParent;
    /** Item views kept per visible row, handed back to the adapter as convertView. */
    private final List<View> rowViews = new ArrayList<View>();

    private final Scroller scroller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private float downY;
    private boolean isScrollingPerformed;
    private int lastScrollerY;
    private boolean settling;

    private final Paint linePaint = new Paint();

    private final Runnable animation = new Runnable() {
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                doScroll(y - lastScrollerY);
                lastScrollerY = y;
                if (!scroller.isFinished()) {
                    handler.postDelayed(this, FRAME_DELAY);
                    return;
                }
            }
            if (settling) {
                finishScrolling();
            } else {
                settle();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * No observer is registered on the adapter here, so a change in its data shows only when the
     * wheel is next measured or drawn; android-wheel's WheelView registers a data set observer on
     * the adapter and redraws as soon as the data changes.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        rowViews.clear();
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Ignored when there is no item at index; fires onChanged when the item changes. */
    public void setCurrentItem(int index) {
        // There is no cyclic mode here, so an index outside 0 to count-1 is always dropped;
        // android-wheel's WheelView wraps such an index around when the wheel is set cyclic.
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
            return;
        }
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChanged(old, index);
        }
        invalidate();
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    /**
     * The view of item index for a visible row, measured to width (unbounded when 0); null when
     * there is none.
     */
    private View rowView(int row, int index, int width) {
        while (rowViews.size() <= row) {
            rowViews.add(null);
        }
        View view = viewAdapter.getItem(index, rowViews.get(row), itemsParent);
        rowViews.set(row, view);
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                // A laid-out TextView needs layout params when its text changes.
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
            }
            int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return view;
    }

    /** The height of one row: that of the current item's view, or 40dp without one. */
    private int getItemHeight(int width) {
        // Here the current item's view is measured to get the row height; android-wheel's
        // WheelView uses the height of its first laid-out item instead, or the view's height
        // divided by visibleItems when there is none yet.
        int height = 0;
        if (itemsCount() > 0) {
            int index = Math.min(Math.max(currentItem, 0), itemsCount() - 1);
            View view = rowView(0, index, width);
            if (view != null) {
                height = view.getMeasuredHeight();
            }
        }
        if (height <= 0) {
            height = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
        return height;
    }

    private int contentWidth(int width) {
        return Math.max(width - getPaddingLeft() - getPaddingRight(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getItemHeight(contentWidth(width)) * visibleItems
                + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        int width = contentWidth(getWidth());
        int itemHeight = getItemHeight(width);
        int center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        int half = visibleItems / 2 + 1;
        int row = 0;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            View view = rowView(row++, index, width);
            if (view == null) {
                continue;
            }
            int top = center - itemHeight / 2 + i * itemHeight - scrollingOffset
                    + (itemHeight - view.getMeasuredHeight()) / 2;
            canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            canvas.translate(getPaddingLeft(), top);
            view.draw(canvas);
            canvas.restore();
        }
        // Lines above and below the middle row mark the selection.
        float lineTop = center - itemHeight / 2f;
        float lineBottom = center + itemHeight / 2f;
        // The selection is marked only by these two gray lines; android-wheel's WheelView draws a
        // center highlight drawable and fading shadows at the top and bottom instead.
        canvas.drawLine(0, lineTop, getWidth(), lineTop, linePaint);
        canvas.drawLine(0, lineBottom, getWidth(), lineBottom, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            handler.removeCallbacks(animation);
            scroller.forceFinished(true);
            downY = lastTouchY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (!isScrollingPerformed && Math.abs(event.getY() - downY) < touchSlop) {
                break;
            }
            startScrolling();
            doScroll((int) (lastTouchY - event.getY()));
            lastTouchY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            velocityTracker.computeCurrentVelocity(1000);
            float velocity = velocityTracker.getYVelocity();
            velocityTracker.recycle();
            velocityTracker = null;
            if (isScrollingPerformed) {
                if (Math.abs(velocity) > minFlingVelocity) {
                    settling = false;
                    lastScrollerY = 0;
                    scroller.fling(0, 0, 0, (int) -velocity, 0, 0,
                            -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    handler.post(animation);
                } else {
                    settle();
                }
            }
            break;
        }
        return true;
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /** Moves the wheel by delta pixels, passing items through the middle and stopping at the ends. */
    private void doScroll(int delta) {
        int itemHeight = getItemHeight(contentWidth(getWidth()));
        int count = itemsCount();
        scrollingOffset += delta;
        int item = currentItem;
        while (scrollingOffset > itemHeight / 2 && item < count - 1) {
            item++;
            scrollingOffset -= itemHeight;
        }
        while (scrollingOffset < -itemHeight / 2 && item > 0) {
            item--;
            scrollingOffset += itemHeight;
        }
        if ((item == 0 && scrollingOffset < 0) || (item == count - 1 && scrollingOffset > 0)) {
            scrollingOffset = 0;
            if (!settling) {
                scroller.forceFinished(true);
            }
        }
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            notifyChanged(old, item);
        }
        invalidate();
    }

    /** Brings the current item back to the middle, then ends the scroll. */
    private void settle() {
        handler.removeCallbacks(animation);
        if (scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        settling = true;
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, -scrollingOffset, SETTLE_DURATION);
        handler.post(animation);
    }

    private void finishScrolling() {
        settling = false;
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }
}
