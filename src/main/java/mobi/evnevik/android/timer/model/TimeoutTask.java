/*
 * A TimerTask that scheduleTimeoutTask runs on TimerService's Timer thread. It marks Ready as
 * active, then fires a PendingIntent that opens WheelViewActivity with startFromBackground and
 * CLEAR_TOP set. A cancelled intent is only printed.
 */
package mobi.evnevik.android.timer.model;

import android.app.PendingIntent;
import android.content.Intent;

import java.util.TimerTask;

import mobi.evnevik.android.timer.control.WheelViewActivity;

final class TimeoutTask extends TimerTask {
	final TimerService service;

	TimeoutTask(TimerService s) {
		service = s;
	}

	@Override
	public final void run() {
		service.readyState.setActive(true);
		Intent newIntent = new Intent(service, WheelViewActivity.class);
		newIntent.putExtra("startFromBackground", true);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, newIntent, 0);
		try {
			pendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
		
	}
}
