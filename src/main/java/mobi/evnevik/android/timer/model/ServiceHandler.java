/*
 * A Handler that starts a new AlarmRingThread for the service on every message, whatever its
 * content.
 */
package mobi.evnevik.android.timer.model;

import android.os.Handler;
import android.os.Message;

final class ServiceHandler extends Handler {

	final TimerService service;

	ServiceHandler(TimerService s) {
		service = s;
	}

	@Override
	public final void handleMessage(Message msg) {
		new AlarmRingThread(service).start();
	}
}
