package mobi.evnevik.android.timer.control;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import mobi.evnevik.android.timer.model.ServiceBinder;

/**
 * Stores the bound service on HelpSetting and cancels any pending alarm as soon as the service
 * connects.
 */
final class HelpSettingConnection
implements ServiceConnection
{
    final HelpSetting helpSetting;


    HelpSettingConnection(HelpSetting helpSetting)
    {
	super();
	this.helpSetting = helpSetting;
    }


    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
	helpSetting.timerService = ((ServiceBinder) service).getService();
	helpSetting.serviceBound = true;
	helpSetting.timerService.cancelAlarm();
    }


    /**
     * Disconnection leaves timerService and serviceBound as they were.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name)
    {}
}
