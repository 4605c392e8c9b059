package mobi.evnevik.android.timer.model;

import android.os.Binder;

/**
 * Hands the bound TimerService to the activities' service connections.
 */
public class ServiceBinder extends Binder {

	final TimerService service;

	ServiceBinder(TimerService timerService) {
		service = timerService;
	}

	public TimerService getService() {
		return service;
	}
}
