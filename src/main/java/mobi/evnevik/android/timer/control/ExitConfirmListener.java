package mobi.evnevik.android.timer.control;

import android.content.DialogInterface;

final class ExitConfirmListener
    implements android.content.DialogInterface.OnClickListener
{
    final WheelViewActivity activity;


    ExitConfirmListener(WheelViewActivity activity)
    {
	super();
	this.activity = activity;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
	// Positive: report, stop the timer and its alarm, and finish. This dialog has
	// no background button; negative does nothing.
	if (which == DialogInterface.BUTTON_POSITIVE) {
	    activity.reportParams();
	    if (activity.bound)
		activity.service.resetTimer();
	    activity.finish();
	}
    }
}
