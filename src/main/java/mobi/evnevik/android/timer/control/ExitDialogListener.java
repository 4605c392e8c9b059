/*
 * Handles the buttons of Vertical's exit dialog. The positive path clears Vertical's messages,
 * finishes and silences the timer, and closes Vertical.
 */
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
	// Positive stops everything, sets finishRequested and finishes. Neutral only backgrounds the
	// task; negative does nothing.
	if (which == DialogInterface.BUTTON_POSITIVE) {
	    vertical.clearMessages();
	    vertical.finishing = true;
	    vertical.timerService.finishTimer();

	    // Set before finish so that WheelViewActivity.onResume sees it, stops the service, zeroes
	    // the stored times and closes itself too.
	    vertical.app.setFinishRequested(true);
	    vertical.timerService.pauseRingtone();
	    vertical.timerService.stopVibration();
	    vertical.finish();
	} else
	if (which == DialogInterface.BUTTON_NEUTRAL)
	    vertical.moveTaskToBack(true);
    }
}
