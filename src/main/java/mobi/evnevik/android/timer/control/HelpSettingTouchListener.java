/*
 * Gives HelpSetting's help button pressed feedback by swapping its background between shape_down
 * on touch down and shape_up on lift.
 */
package mobi.evnevik.android.timer.control;

import android.view.MotionEvent;
import android.view.View;

import com.autosleep.time.R;

/**
 * Up and down change the button's shape. Returning false keeps click handling working.
 */
final class HelpSettingTouchListener
    implements android.view.View.OnTouchListener
{
    /**
     * This listener touches only the helpButton field of the HelpSetting it belongs to.
     */
    final HelpSetting helpSetting;


    HelpSettingTouchListener(HelpSetting helpSetting)
    {
	super();
	this.helpSetting = helpSetting;
    }


    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
	if (event.getAction() == MotionEvent.ACTION_UP)
	    helpSetting.helpButton.setBackgroundResource(R.drawable.shape_up);
	if (event.getAction() == MotionEvent.ACTION_DOWN)
	    helpSetting.helpButton.setBackgroundResource(R.drawable.shape_down);
	return false;
    }
}
