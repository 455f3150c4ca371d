// Replacement for android-wheel's OnWheelChangedListener (kankan.wheel.widget; no registry serves it).
package kankan.wheel.widget;

public interface OnWheelChangedListener {

    /** Called whenever the current item changes, by setCurrentItem or while scrolling. */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
