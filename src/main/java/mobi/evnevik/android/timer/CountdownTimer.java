package mobi.evnevik.android.timer;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

// Handler messages: 2 runs the countdown, 3 pauses it
public abstract class CountdownTimer {

    private long millisInFuture;
    final long countdownInterval = 20; // 20ms
    long remainingTime;
    long stopTimeInFuture;
    long idleTime;

    public CountdownTimer() {
        idleTime = 0;
    }

    private Handler handler = new TimerHandler(this);

    /**
     * Cancel the countdown.
     */
    public final void cancel() {
        idleTime = 0;
        handler.removeMessages(2);
        handler.removeMessages(3);
    }

    /**
     * Restart the countdown
     */
    public final void restart() {
        cancel();
        start();
    }

    /**
     * Start the countdown.
     */
    public final synchronized CountdownTimer start() {
        idleTime = 0;
        // A non-positive duration finishes at once without posting message 2.
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so the
            // deadline survives clock edits.
            stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
            handler.sendMessage(handler.obtainMessage(2));
        }
        return this;
    }

    public final void resume() {
        // remainingTime must be set through setRemainingTime before resuming.
        stopTimeInFuture = SystemClock.elapsedRealtime() + remainingTime;
        handler.removeMessages(3);
        // Posted at the front so the run restarts ahead of any queued messages.
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(2));
    }

    public final void pause() {
        // Drops pending ticks first so no tick runs after the pause takes effect.
        handler.removeMessages(2);
        handler
                .sendMessageAtFrontOfQueue(handler.obtainMessage(3));
    }

    public final void postTick() {
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(2));
    }

    /**
     * Both the deadline and the total are capped at 86400000 ms, 24 hours. Example: with
     * remainingTime at 23 h, adding 2 h sets the deadline to now plus 24 h, not 25 h.
     */
    public final void addTime(final long millis) {

        if (remainingTime + millis > 86400000L) {
            stopTimeInFuture = SystemClock.elapsedRealtime()
                    + 86400000L;
            remainingTime = 86400000L;
            Log.e("---mStopTimeInFuture", "mStopTimeInFuture"
                    + stopTimeInFuture);
        } else {
            stopTimeInFuture += millis;
            remainingTime += millis;
            Log.e("---mStopTimeInFuture", "mStopTimeInFuture"
                    + stopTimeInFuture);
        }

        if (millisInFuture + millis > 86400000L) {
            millisInFuture = 86400000L;
            Log.e("---mMillisInFuture", "mMillisInFuture" + millisInFuture);
        } else {
            millisInFuture += millis;
            Log.e("---mMillisInFuture", "mMillisInFuture" + millisInFuture);
        }

    }

    /**
     * Callback fired on regular interval.
     * 
     * @param millisUntilFinished
     *            The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    public final void setStopTimeInFuture(final long millis) {
        this.stopTimeInFuture = millis;
    }

    public final long getStopTimeInFuture() {
        return stopTimeInFuture;
    }

    public final void setMillisInFuture(final long millis) {
        this.millisInFuture = millis;
    }

    public final void setRemainingTime(final long millis) {
        remainingTime = millis;
    }
}
