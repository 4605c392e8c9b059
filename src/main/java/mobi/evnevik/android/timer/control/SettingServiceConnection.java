package mobi.evnevik.android.timer.control;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import mobi.evnevik.android.timer.model.ServiceBinder;

/**
 * Stores the bound service on Setting and cancels any pending alarm as soon as the service
 * connects.
 */
final class SettingServiceConnection
implements ServiceConnection
{
    final Setting setting;


    SettingServiceConnection(Setting setting)
    {
	super();
	this.setting = setting;
    }


    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
	setting.timerService = ((ServiceBinder) service).getService();
	setting.bound = true;
	setting.timerService.cancelAlarm();
    }


    /**
     * Disconnection leaves timerService and bound as they were.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name)
    {}
}
