// Replacement for android-wheel's OnWheelScrollListener (kankan.wheel.widget; no registry serves it).
package kankan.wheel.widget;

public interface OnWheelScrollListener {

    /** The user started dragging the wheel. */
    void onScrollingStarted(WheelView wheel);

    /** The wheel came to rest on an item after a drag or fling. */
    void onScrollingFinished(WheelView wheel);
}
