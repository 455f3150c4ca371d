// Replacement for android-wheel's WheelViewAdapter (kankan.wheel.widget; no registry serves it).
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lacks android-wheel's getEmptyItem and data-set observer registration methods.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /** The view for item index, reusing convertView when it is not null. */
    View getItem(int index, View convertView, ViewGroup parent);
}
