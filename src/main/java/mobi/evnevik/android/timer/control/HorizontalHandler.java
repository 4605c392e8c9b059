package mobi.evnevik.android.timer.control;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Drives the landscape screen. Message 1 repaints while running, 2 shows the paused state once,
 * and 3 blinks the time text at time over until the ring time ends, then closes.
 */
final class HorizontalHandler
    extends Handler
{
    final Horizontal horizontal;
    // Which of the two colours the blinking time text shows now.
    boolean blinkOn = false;


    HorizontalHandler(Horizontal horizontal)
    {
	super();
	this.horizontal = horizontal;
    }


    @Override
    public final void handleMessage(Message msg)
    {
	switch (msg.what) {
	default:
	    break;

	case 1:
	    // Re-posts itself every 25 ms, or every 125 ms in power-save, low-refresh or
	    // no-animation mode. At zero remaining the blink takes over.
	    if (horizontal.app.isPowerSaveMode() || horizontal.app.isLowRefreshMode() || horizontal.app.isAnimationDisabled())
		sendMessageDelayed(obtainMessage(1), 125L);
	    else
		sendMessageDelayed(obtainMessage(1), 25L);
	    Horizontal.updateTimeDisplay(horizontal);
	    if (horizontal.timerService.getRemainingTime() <= 0L)
		Horizontal.postBlinkMessage(horizontal);
	    break;

	case 2:
	    Horizontal.updateTimeDisplay(horizontal);
	    break;

	case 3:
	    // Every 500 ms while the ring time has not passed since the ring timestamp. After that
	    // sound and vibration stop, the time-done mark closes Vertical too, and the screen closes.
	    if (SystemClock.elapsedRealtime() - horizontal.timerService.getRingTimestamp() > horizontal.app.getRingTime()) {
		horizontal.cancelMessages();
		horizontal.timerService.pauseRingtone();
		horizontal.timerService.stopVibration();
		horizontal.timerService.finishTimer();
		horizontal.app.setHorizontalTimeDone(true);
		horizontal.app.setActive(true);
		horizontal.finishing = true;
		horizontal.finish();
	    } else {
		sendMessageDelayed(obtainMessage(3), 500L);
		blinkOn = !blinkOn;
		horizontal.timeView.setTextColor(blinkOn ? horizontal.app.getTimeOverColor() : horizontal.app.getTextColor());
	    }
	    break;
	}
    }
}
