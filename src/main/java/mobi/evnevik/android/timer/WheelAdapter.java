package mobi.evnevik.android.timer;

/**
 * The items a WheelView shows.
 */
public interface WheelAdapter {

    int getItemCount();

    /**
     * @return the item's text, or null outside the range
     */
    String getItem(int index);

    /**
     * @return the widest item's length, or -1 to let the wheel scan the items
     */
    int getMaximumLength();
}
