/*
 * Drives Vertical's display by re-posting messages to itself on the looper of the thread that
 * created it. Message 1 is a progress tick: it queues the next tick, redraws the progress and time
 * text, and calls showFinished once the time is used up. Message 3 watches the ringing: it repeats
 * every 500 ms until the ring time has passed, then finishes the timer and closes Vertical. Any
 * other message code is ignored.
 */
package mobi.evnevik.android.timer.control;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

final class TimerHandler
    extends Handler
{
    final Vertical vertical;


    TimerHandler(Vertical vertical)
    {
	super();
	this.vertical = vertical;
    }


    @Override
    public final void handleMessage(Message msg)
    {
	switch (msg.what) {
	default:
	    break;

	case 1:
	    // In power-save, low-refresh or no-animation mode it ticks every 125 ms (8 per second);
	    // otherwise every 25 ms (40 per second).
	    if (vertical.app.isPowerSaveMode() || vertical.app.isLowRefreshMode() || vertical.app.isAnimationDisabled())
		sendMessageDelayed(obtainMessage(1), 125L);
	    else
		sendMessageDelayed(obtainMessage(1), 25L);
	    vertical.paintView.setProgress(vertical.timerService.getAllTime(), vertical.timerService.getRemainingTime());
	    vertical.runningText.setText(vertical.timerService.getTimeText());
	    if (vertical.timerService.getRemainingTime() <= 0L)
		vertical.showFinished();
	    // The color is applied again on every tick, so a change in the app's text color shows up
	    // without restarting the screen.
	    vertical.runningText.setTextColor(vertical.app.getTextColor());
	    break;

	case 3:
	    // Elapsed realtime since the ring timestamp is checked against the app's ring time. For
	    // example, with a ring time of 30000, a check 30500 after the timestamp ends the ring.
	    if (SystemClock.elapsedRealtime() - vertical.timerService.getRingTimestamp() > vertical.app.getRingTime()) {
		vertical.clearMessages();
		vertical.app.setReady(false);
		vertical.app.setWheelViewShown(true);
		vertical.timerService.finishTimer();
		vertical.timerService.pauseRingtone();
		vertical.timerService.stopVibration();
		vertical.timerService.setRemainingTime(0L);
		vertical.finishing = true;
		vertical.app.setActive(true);
		vertical.finish();
	    } else {
		sendMessageDelayed(obtainMessage(3), 500L);
		// While ringing, the progress is drawn empty and start/pause shows a dark icon and takes
		// no clicks. RestartDialog's restart makes the button clickable again.
		vertical.paintView.setProgress(0.0F, 0.0F);
		vertical.startPauseButton.setImageBitmap(vertical.app.getPauseDarkIcon());
		vertical.startPauseButton.setClickable(false);
	    }
	    break;
	}
    }
}
