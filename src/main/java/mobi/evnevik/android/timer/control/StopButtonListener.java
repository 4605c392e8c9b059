/*
 * Click handler for Vertical's stop button. When the service is bound and at most 1 ms remains, it
 * stops and closes Vertical at once. With more time left, it opens the stop dialog to ask first.
 */
package mobi.evnevik.android.timer.control;

import android.view.View;

final class StopButtonListener
    implements android.view.View.OnClickListener
{
    final Vertical vertical;


    StopButtonListener(Vertical vertical)
    {
	super();
	this.vertical = vertical;
    }


    @Override
    public final void onClick(View v)
    {
	// When the service is not bound, the click is ignored, because the else belongs to the inner
	// if.
	if (vertical.serviceBound)
	    if (vertical.timerService.getRemainingTime() <= 1L) {
		vertical.timerService.stopStartAlarm();
		vertical.finishing = true;
		vertical.clearMessages();
		vertical.app.setWheelViewShown(true);
		vertical.app.setActive(true);
		vertical.app.setReady(false);
		vertical.timerService.finishTimer();
		vertical.timerService.pauseRingtone();
		vertical.timerService.stopVibration();
		vertical.finish();
	    } else {
		vertical.stopDialog.show();
	    }
    }
}
