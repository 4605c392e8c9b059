package mobi.evnevik.android.timer.model;

/**
 * Plays the start sound once and asks ServiceHandler for the next play about a second later,
 * until alarmState reaches 5 (after five plays, or at once through stopStartAlarm).
 */
final class AlarmRingThread extends Thread {

	final TimerService service;

	AlarmRingThread(TimerService s) {
		service = s;
	}

	@Override
	public final void run() {
		if (service.alarmState < 5) {
			TimerService.playAlarmSound(service);
			service.alarmState++;
			service.handler.sendEmptyMessageDelayed(0, 1000L);
		}
	}
}
