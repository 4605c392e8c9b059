/*
 * Connects the About screen to the timer service. On connect it unwraps the binder, stores the
 * service and a bound flag on the About instance, and cancels the service's alarm at once. A
 * disconnect leaves About's fields as they were.
 */
package mobi.evnevik.android.timer.control;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import mobi.evnevik.android.timer.model.ServiceBinder;

final class AboutServiceConnection
implements ServiceConnection
{
    final About about;


    AboutServiceConnection(About about)
    {
	super();
	this.about = about;
    }


    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
	about.service = ((ServiceBinder) service).getService();
	about.serviceBound = true;
	about.service.cancelAlarm();
    }


    @Override
    public final void onServiceDisconnected(ComponentName name)
    {}
}
