package mobi.evnevik.android.timer.control;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import mobi.evnevik.android.timer.model.ServiceBinder;

/**
 * Stores the bound service on Vertical, cancels any pending alarm and brings the screen up to date.
 * Opened by a shortcut while a countdown runs, the countdown dialog asks whether to replace it.
 */
final class VerticalServiceConnection
implements ServiceConnection
{
    final Vertical vertical;


    VerticalServiceConnection(Vertical vertical)
    {
	super();
	this.vertical = vertical;
    }


    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
	vertical.timerService = ((ServiceBinder) service).getService();
	vertical.serviceBound = true;
	vertical.timerService.cancelAlarm();
	vertical.refreshViews();
	// The dialog's dismiss removes the extra, so it asks once.
	if (vertical.getIntent().getIntExtra("short_countdown_time", 0) != 0)
	    vertical.countdownDialog.show();
    }


    /**
     * Disconnection leaves timerService and serviceBound as they were.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name)
    {}
}
