/*
 * Confirmation dialog for stopping Vertical's timer. The positive button does nothing. The
 * negative button carries out the stop: it cancels the start alarm, marks Vertical finishing,
 * closes the dialog, updates the app flags, finishes and silences the timer and closes Vertical.
 */
package mobi.evnevik.android.timer.control;

import android.content.Context;

import com.autosleep.time.R;

import mobi.evnevik.android.timer.VerticalStopDialog;

final class StopDialog
    extends VerticalStopDialog
{
    final Vertical vertical;


    public StopDialog(Vertical vertical, Context context)
    {
	super(context);
	this.vertical = vertical;
    }


    @Override
    public final void onPositiveClick()
    {}


    @Override
    public final void onNegativeClick()
    {
	vertical.timerService.stopStartAlarm();
	vertical.finishing = true;
	cancel();
	// The active flag set here is read and cleared by WheelViewActivity on its next onCreate or
	// onResume; in onCreate it also skips the ad request.
	vertical.app.setWheelViewShown(true);
	vertical.app.setActive(true);
	vertical.timerService.finishTimer();
	vertical.app.setReady(false);
	vertical.timerService.pauseRingtone();
	vertical.timerService.stopVibration();
	vertical.finish();
    }


    @Override
    public final void initContent()
    {
	super.message = vertical.getResources().getString(R.string.vertival_stop_dialog_message);
	super.title = vertical.getResources().getString(R.string.vertival_stop_dialog_title);
    }
}
