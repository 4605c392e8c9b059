package mobi.evnevik.android.timer;

/**
 * Holds whether the wheel it is added to is scrolling; WheelView sets and clears the flag.
 */
public class OnWheelScrollListener {

    public boolean scrolling;
}
