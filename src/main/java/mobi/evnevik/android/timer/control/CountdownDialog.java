/*
 * Dialog that offers to replace Vertical's timer with a short countdown whose length comes from
 * the short_countdown_time intent extra. Confirming finishes the current timer, silences it, loads
 * the new duration and starts it. Declining restores the start/pause icon for Vertical's state and
 * goes back to the running view. Both choices end on the running view with the mute warning, and
 * every dismissal strips the extra so the value is used once.
 */
package mobi.evnevik.android.timer.control;

import android.content.Context;

import com.autosleep.time.R;

import mobi.evnevik.android.timer.AutoStopDialog;

final class CountdownDialog
    extends AutoStopDialog
{
    final Vertical vertical;


    public CountdownDialog(Vertical vertical, Context context)
    {
	super(context);
	this.vertical = vertical;
    }


    @Override
    public final void onPositiveClick()
    {
	vertical.timerService.finishTimer();
	vertical.timerService.pauseRingtone();
	vertical.timerService.stopVibration();
	// The extra is read before dismiss removes it; if it is missing, the duration is 0.
	vertical.timerService.setDuration(vertical.getIntent().getIntExtra("short_countdown_time", 0));
	vertical.timerService.startTimer();
	vertical.app.setStatusStart();
	vertical.showRunning();
	vertical.timerService.showMuteWarning();
	vertical.startPauseButton.setImageBitmap(vertical.app.getPauseIcon());
	vertical.startPauseButton.setClickable(true);
    }


    @Override
    public final void onNegativeClick()
    {
	// State 1 gets the pause icon and state 2 the start icon; any other state leaves the icon as
	// it is.
	switch (vertical.getState())
	{
	default:
	    break;

	case 1:
	    vertical.startPauseButton.setImageBitmap(vertical.app.getPauseIcon());
	    break;

	case 2:
	    vertical.startPauseButton.setImageBitmap(vertical.app.getStartIcon());
	    break;
	}
	vertical.showRunning();
	vertical.timerService.showMuteWarning();
    }


    @Override
    public final void initContent()
    {
	super.message = vertical.getResources().getString(R.string.vertical_havecountdown_dialog_message);
	super.title = vertical.getResources().getString(R.string.vertical_havecountdown_dialog_title);
    }


    @Override
    public final void dismiss()
    {
	// Removed before super.dismiss, so any later read of the intent gets the default 0.
	vertical.getIntent().removeExtra("short_countdown_time");
	super.dismiss();
    }
}
