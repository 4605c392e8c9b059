package mobi.evnevik.android.timer.control;

import android.view.MotionEvent;
import android.view.View;

import com.autosleep.time.R;

/**
 * 1 is ACTION_UP and 0 is ACTION_DOWN. Returning false keeps click handling working.
 */
final class HelpSettingTouchListener
    implements android.view.View.OnTouchListener
{
    final HelpSetting helpSetting;


    HelpSettingTouchListener(HelpSetting helpSetting)
    {
	super();
	this.helpSetting = helpSetting;
    }


    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
	if (event.getAction() == 1)
	    helpSetting.helpButton.setBackgroundResource(R.drawable.shape_up);
	if (event.getAction() == 0)
	    helpSetting.helpButton.setBackgroundResource(R.drawable.shape_down);
	return false;
    }
}
