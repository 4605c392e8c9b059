package mobi.evnevik.android.timer.control;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import mobi.evnevik.android.timer.model.ServiceBinder;

/**
 * Stores the bound service on WheelViewActivity and cancels any pending alarm. Brought forward at
 * time over, it shows the time-over dialog and arms the alarm again, whose ticks end ring and
 * vibration at the ring time; opened by a shortcut, it starts the shortcut's
 * countdown, or lets Vertical's countdown dialog ask when one already runs.
 */
final class WheelServiceConnection
implements ServiceConnection
{
    final WheelViewActivity activity;


    WheelServiceConnection(WheelViewActivity activity)
    {
	super();
	this.activity = activity;
    }


    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
	activity.service = ((ServiceBinder) service).getService();
	activity.bound = true;
	activity.service.cancelAlarm();
	if (activity.getIntent().getBooleanExtra("startFromBackground", false)
		&& activity.service.getRemainingTime() == 0) {
	    activity.timeOverDialog.show();
	    activity.service.scheduleRepeatingAlarm();
	    WheelViewActivity.applyShortScreenTimeout(activity);
	}
	// The extra is used once. More than 1 ms left means a countdown runs (1 is what a stopped
	// one keeps).
	int shortcutMillis = activity.getIntent().getIntExtra("short_countdown_time", 0);
	if (shortcutMillis != 0) {
	    activity.getIntent().removeExtra("short_countdown_time");
	    if (activity.service.getRemainingTime() > 1) {
		Intent intent = new Intent(activity, Vertical.class);
		intent.putExtra("short_countdown_time", shortcutMillis);
		activity.startActivity(intent);
	    } else {
		activity.countdownMillis = shortcutMillis;
		activity.startPauseView.performClick();
	    }
	}
    }


    /**
     * Disconnection leaves service and bound as they were.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name)
    {}
}
