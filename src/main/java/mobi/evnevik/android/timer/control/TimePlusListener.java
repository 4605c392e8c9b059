package mobi.evnevik.android.timer.control;

import android.view.View;

/**
 * Adds plusSeconds (seconds, from time_plus_more_valuesReal) to the countdown and redraws the
 * progress and the time text at once, also while paused.
 */
final class TimePlusListener
    implements android.view.View.OnClickListener
{
    final Vertical vertical;


    TimePlusListener(Vertical vertical)
    {
	super();
	this.vertical = vertical;
    }


    @Override
    public final void onClick(View v)
    {
	// Does nothing until the service is bound. addTime takes milliseconds.
	if (vertical.serviceBound) {
	    vertical.timerService.addTime(vertical.plusSeconds * 1000);
	    vertical.paintView.setProgress(vertical.timerService.getAllTime(), vertical.timerService.getRemainingTime());
	    vertical.runningText.setText(vertical.timerService.getTimeText());
	}
    }
}
