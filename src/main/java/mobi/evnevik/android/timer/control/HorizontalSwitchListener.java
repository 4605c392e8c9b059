package mobi.evnevik.android.timer.control;

import android.content.Intent;
import android.util.Log;
import android.view.View;

final class HorizontalSwitchListener
    implements android.view.View.OnClickListener
{
    final Horizontal horizontal;


    HorizontalSwitchListener(Horizontal horizontal)
    {
	super();
	this.horizontal = horizontal;
    }


    @Override
    public final void onClick(View v)
    {
	Log.e("------", "switching_horizontalToVertical");
	// As SwitchToHorizontalListener, but this screen closes and the Vertical below it is brought
	// back rather than stacked again, so switching to and fro does not grow the task.
	horizontal.finishing = true;
	Horizontal.reportTimerEvent(horizontal);
	horizontal.cancelMessages();
	Intent intent = new Intent(horizontal, Vertical.class);
	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	horizontal.startActivity(intent);
	horizontal.finish();
    }
}
