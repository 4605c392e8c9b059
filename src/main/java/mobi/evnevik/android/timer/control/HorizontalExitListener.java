/*
 * Handles the landscape screen's exit dialog, whose buttons end the timer, send the task to the
 * background or do nothing.
 */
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
	// As ExitDialogListener: positive stops everything, sets finishRequested and finishes; neutral
	// only backgrounds the task; negative does nothing.
	if (which == DialogInterface.BUTTON_POSITIVE) {
	    // Cancelling first stops HorizontalHandler's self-reposting repaint and blink messages
	    // before the timer ends.
	    horizontal.cancelMessages();
	    horizontal.finishing = true;
	    horizontal.timerService.finishTimer();

	    horizontal.app.setFinishRequested(true);
	    // Any ring or vibration under way stops before the screen closes.
	    horizontal.timerService.pauseRingtone();
	    horizontal.timerService.stopVibration();
	    horizontal.finish();
	} else
	if (which == DialogInterface.BUTTON_NEUTRAL)
	    horizontal.moveTaskToBack(true);
    }
}
