package mobi.evnevik.android.timer.control;

import android.view.View;

/**
 * A tap on the time-over dialog closes it; its dismiss stops timer, ring and vibration.
 */
final class TimeOverClickListener
    implements android.view.View.OnClickListener
{
    final TimeOverDialog timeOverDialog;


    TimeOverClickListener(TimeOverDialog timeOverDialog)
    {
	super();
	this.timeOverDialog = timeOverDialog;
    }


    @Override
    public final void onClick(View v)
    {
	timeOverDialog.dismiss();
    }
}
