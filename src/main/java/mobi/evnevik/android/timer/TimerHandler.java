package mobi.evnevik.android.timer;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * The countdown's handler: message 2 runs the countdown, message 3 pauses it.
 */
final class TimerHandler extends Handler {
    final CountdownTimer timer;

    TimerHandler(final CountdownTimer timer) {
        super();
        this.timer = timer;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
        case 2:
            long remaining = timer.stopTimeInFuture - SystemClock.elapsedRealtime();
            if (remaining <= 0) {
                timer.onFinish();
            } else {
                // addTime caps from this.
                timer.remainingTime = remaining;
                timer.onTick(remaining);
                // Pending runs (a postTick from the alarm) are dropped, so only one loop ticks.
                removeMessages(2);
                sendMessageDelayed(obtainMessage(2), timer.countdownInterval);
            }
            break;
        case 3:
            timer.remainingTime = timer.stopTimeInFuture - SystemClock.elapsedRealtime();
            break;
        default:
            break;
        }
    }
}
