package mobi.evnevik.android.timer.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	// The manifest makes this receiver, so TimerService.onCreate hands itself on here.
	static TimerService service;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		// Advances the engine on each repeating alarm, only while the status is running.
		if (service.getState()==service.STATE_RUNNING) {
			service.timerEngine.postTick();
		}
	}

}
