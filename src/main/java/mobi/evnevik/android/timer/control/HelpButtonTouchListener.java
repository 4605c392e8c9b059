package mobi.evnevik.android.timer.control;

import android.view.MotionEvent;
import android.view.View;

import com.autosleep.time.R;

/**
 * 1 is ACTION_UP and 0 is ACTION_DOWN. Returning false lets the click still be handled.
 */
final class HelpButtonTouchListener
    implements android.view.View.OnTouchListener
{
    final HelpActivity helpActivity;


    HelpButtonTouchListener(HelpActivity helpActivity)
    {
	super();
	this.helpActivity = helpActivity;
    }


    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
	if (event.getAction() == 1)
	    helpActivity.helpButton.setBackgroundResource(R.drawable.shape_up);
	if (event.getAction() == 0)
		helpActivity.helpButton.setBackgroundResource(R.drawable.shape_down);
	return false;
    }
}
