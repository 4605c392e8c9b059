package mobi.evnevik.android.timer.control;

import android.content.DialogInterface;

final class HorizontalExitListener
    implements android.content.DialogInterface.OnClickListener
{
    final Horizontal horizontal;


    HorizontalExitListener(Horizontal horizontal)
    {
	super();
	this.horizontal = horizontal;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
	// As ExitDialogListener: -1 (BUTTON_POSITIVE) stops everything, sets finishRequested and finishes; -3
	// (neutral) only backgrounds the task; negative does nothing.
	if (which == -1) {
	    horizontal.cancelMessages();
	    horizontal.finishing = true;
	    horizontal.timerService.finishTimer();

	    horizontal.app.setFinishRequested(true);
	    horizontal.timerService.pauseRingtone();
	    horizontal.timerService.stopVibration();
	    horizontal.finish();
	} else
	if (which == -3)
	    horizontal.moveTaskToBack(true);
    }
}
