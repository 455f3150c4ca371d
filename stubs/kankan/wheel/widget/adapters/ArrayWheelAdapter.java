// Replacement for android-wheel's ArrayWheelAdapter (kankan.wheel.widget; no registry serves it):
// shows the array's items (toString) as plain TextViews.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // An index outside the array throws here, whereas android-wheel's adapter returns null.
        T item = items[index];
        return item == null ? null : item.toString();
    }
}
