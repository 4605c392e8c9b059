package mobi.evnevik.android.timer.control;

import android.content.DialogInterface;

final class ExitDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final Vertical vertical;


    ExitDialogListener(Vertical vertical)
    {
	super();
	this.vertical = vertical;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
	// -1 is BUTTON_POSITIVE: stop everything, set finishRequested and finish. -3 (neutral) only backgrounds
	// the task; negative does nothing.
	if (which == -1) {
	    vertical.clearMessages();
	    vertical.finishing = true;
	    vertical.timerService.finishTimer();

	    vertical.app.setFinishRequested(true);
	    vertical.timerService.pauseRingtone();
	    vertical.timerService.stopVibration();
	    vertical.finish();
	} else
	if (which == -3)
	    vertical.moveTaskToBack(true);
    }
}
