package mobi.evnevik.android.timer;

/**
 * Told by WheelView each time its current item changes.
 */
public interface OnWheelChangedListener {

    void onChanged();
}
