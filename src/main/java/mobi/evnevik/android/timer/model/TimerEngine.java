package mobi.evnevik.android.timer.model;

import android.os.PowerManager;
import android.os.SystemClock;

import mobi.evnevik.android.timer.CountdownTimer;

/**
 * The service's countdown. Ticks keep the remaining time, its text and the notification current;
 * time over rings, vibrates, reports and brings the app forward, and while the repeating alarm
 * keeps calling onFinish it blinks the notification until the ring time has passed.
 */
final class TimerEngine extends CountdownTimer {

	final TimerService service;

	TimerEngine(TimerService timerService) {
		super();
		service = timerService;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		service.countTime = millisUntilFinished;
		service.updateTimeText();
		if (service.notificationShown && service.screenOn) {
			TimerService.updateNotificationTime(service);
		}
	}

	@Override
	public final void onFinish() {
		service.countTime = 0;
		Ready ready = service.readyState;
		if (service.ringTimestamp == 0) {
			// First call at time over. The wake lock wakes the screen for the ring and is
			// released by releaseWakeLock; one still held from a restart is let go first.
			service.ringTimestamp = SystemClock.elapsedRealtime();
			service.releaseWakeLock();
			service.wakeLock = service.powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP, service.wakeLockTag);
			service.wakeLock.acquire();
			TimerService.createRingPlayer(service);
			service.playRing();
			service.vibrateOnTick();
			TimerService.sendUsageStats(service);
			if (!(ready.isWheelViewShown() || ready.isHorizontalShown() || ready.isVerticalShown() || ready.isSettingsShown() || ready.isHelpShown() || ready.isAboutShown())) {
				TimerService.scheduleTimeoutTask(service);
			}
		} else if (SystemClock.elapsedRealtime() - service.ringTimestamp > ready.getRingTime()) {
			// The ring time is over: silence, and the notification goes.
			service.pauseRingtone();
			service.stopVibration();
			service.clearNotification();
		} else if (service.notificationShown) {
			TimerService.blinkNotificationTime(service);
		}
	}
}
