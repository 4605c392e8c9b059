package mobi.evnevik.android.timer.control;

import android.content.Intent;
import android.view.View;

/**
 * Starts the countdown picked on the wheels and opens the running screen in the orientation last
 * used ("horizontalOrVertical": 1 Vertical, 2 Horizontal). A zero duration starts nothing.
 */
final class StartPauseClickListener
    implements android.view.View.OnClickListener
{
    final WheelViewActivity activity;


    StartPauseClickListener(WheelViewActivity activity)
    {
	super();
	this.activity = activity;
    }


    @Override
    public final void onClick(View v)
    {
	// Does nothing until the service is bound. The done marks are cleared so the running screens
	// do not close at once on resume.
	if (activity.bound && activity.countdownMillis != 0) {
	    activity.ready.setHorizontalClickDone(false);
	    activity.ready.setHorizontalTimeDone(false);
	    activity.service.setDuration(activity.countdownMillis);
	    activity.service.startTimer();
	    activity.ready.setStatusStart();
	    activity.started = true;
	    if (activity.prefs.getInt("horizontalOrVertical", 1) == 2)
		activity.startActivity(new Intent(activity, Horizontal.class));
	    else
		activity.startActivity(new Intent(activity, Vertical.class));
	}
    }
}
