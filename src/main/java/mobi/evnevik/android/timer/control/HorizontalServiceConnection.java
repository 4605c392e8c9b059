package mobi.evnevik.android.timer.control;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import mobi.evnevik.android.timer.model.ServiceBinder;

/**
 * Stores the bound service on Horizontal, cancels any pending alarm, applies the running or paused
 * look and starts the matching handler message.
 */
final class HorizontalServiceConnection
implements ServiceConnection
{
    final Horizontal horizontal;


    HorizontalServiceConnection(Horizontal horizontal)
    {
	super();
	this.horizontal = horizontal;
    }


    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
	horizontal.timerService = ((ServiceBinder) service).getService();
	horizontal.serviceBound = true;
	horizontal.timerService.cancelAlarm();
	horizontal.applyState();
	if (horizontal.getState() == 2)
	    horizontal.postPauseMessage();
	else
	    horizontal.postTickMessage();
    }


    /**
     * Disconnection leaves timerService and serviceBound as they were.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name)
    {}
}
