package mobi.evnevik.android.timer.control;

import android.content.Context;

import com.autosleep.time.R;

import mobi.evnevik.android.timer.VerticalStopDialog;

final class RestartDialog
    extends VerticalStopDialog
{
    final Vertical vertical;


    public RestartDialog(Vertical vertical, Context context)
    {
	super(context);
	this.vertical = vertical;
    }


    @Override
    public final void onNegativeClick()
    {
	// Silences the ring and starts over. Progress is drawn full (all time over all time) and the
	// start/pause button disabled during ringing is re-enabled.
	vertical.timerService.pauseRingtone();
	vertical.timerService.stopVibration();
	vertical.timerService.restartTimer();
	vertical.paintView.setProgress(vertical.timerService.getAllTime(), vertical.timerService.getAllTime());
	cancel();
	vertical.showRunning();
	vertical.startPauseButton.setClickable(true);
	vertical.startPauseButton.setImageBitmap(vertical.app.getPauseIcon());
	vertical.app.setStatusStart();
    }


    /**
     * Positive does nothing.
     */
    @Override
    public final void onPositiveClick()
    {}


    @Override
    public final void initContent()
    {
	super.message = vertical.getResources().getString(R.string.vertival_restart_dialog_message);
	super.title = vertical.getResources().getString(R.string.vertival_restart_dialog_title);
    }
}
