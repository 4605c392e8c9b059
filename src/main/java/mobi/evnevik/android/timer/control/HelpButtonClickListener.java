package mobi.evnevik.android.timer.control;

import android.view.View;

/**
 * Stores isFirst as true, so later launches skip the help, and opens WheelViewActivity.
 */
final class HelpButtonClickListener
    implements android.view.View.OnClickListener
{
    final HelpActivity helpActivity;


    HelpButtonClickListener(HelpActivity helpActivity)
    {
	super();
	this.helpActivity = helpActivity;
    }


    @Override
    public final void onClick(View v)
    {
	helpActivity.preferences.edit().putBoolean("isFirst", true).commit();
	helpActivity.startWheelView();
    }
}
