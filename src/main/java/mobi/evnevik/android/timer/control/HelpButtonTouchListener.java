package mobi.evnevik.android.timer.control;

import android.view.MotionEvent;
import android.view.View;

import com.autosleep.time.R;

/**
 * Up and down change the button's shape. Returning false lets the click still be handled.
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
	if (event.getAction() == MotionEvent.ACTION_UP)
	    helpActivity.helpButton.setBackgroundResource(R.drawable.shape_up);
	if (event.getAction() == MotionEvent.ACTION_DOWN)
		helpActivity.helpButton.setBackgroundResource(R.drawable.shape_down);
	return false;
    }
}
