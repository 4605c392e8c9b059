/*
 * WheelAdapter over a fixed object array: the count is the array length, each item is shown
 * through its toString, and an index outside 0 to length-1 yields null.
 */
package mobi.evnevik.android.timer;

public final class ObjectArrayIterator implements WheelAdapter {
    private Object[] items;
    private int maximumLength;

    private ObjectArrayIterator(Object[] items) {
        this.items = items;
        // Nothing in this class assigns another value, so getMaximumLength always reports -1.
        this.maximumLength = -1;
    }

    public ObjectArrayIterator(Object[] items, byte marker) {
        this(items);
    }

    @Override
    public final int getItemCount() {
        return items.length;
    }

    @Override
    public final String getItem(int index) {
        return index >= 0 && index < items.length ? items[index].toString()
                : null;
    }

    @Override
    public final int getMaximumLength() {
        return maximumLength;
    }
}
