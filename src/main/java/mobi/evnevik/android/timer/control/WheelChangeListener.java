package mobi.evnevik.android.timer.control;

import mobi.evnevik.android.timer.OnWheelChangedListener;

/**
 * Recomputes the countdown and the start icon whenever a wheel changes.
 */
final class WheelChangeListener
    implements OnWheelChangedListener
{
    final WheelViewActivity activity;


    WheelChangeListener(WheelViewActivity activity)
    {
	super();
	this.activity = activity;
    }


    @Override
    public final void onChanged()
    {
	activity.refreshCountdown();
    }
}
