package mobi.evnevik.android.timer.control;

import android.view.View;

/**
 * Adds plusSeconds (seconds, from time_plus_more_valuesReal) to the countdown and redraws the
 * block and the time text at once, also while paused.
 */
final class HorizontalPlusListener
    implements android.view.View.OnClickListener
{
    final Horizontal horizontal;


    HorizontalPlusListener(Horizontal horizontal)
    {
	super();
	this.horizontal = horizontal;
    }


    @Override
    public final void onClick(View v)
    {
	// Does nothing until the service is bound. addTime takes milliseconds.
	if (horizontal.serviceBound) {
	    horizontal.timerService.addTime(horizontal.plusSeconds * 1000);
	    Horizontal.updateTimeDisplay(horizontal);
	}
    }
}
