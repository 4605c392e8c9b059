/*
 * Switches from the vertical timer screen to Horizontal. It marks Vertical finishing, reports its
 * status, clears its messages and starts Horizontal, without calling finish on Vertical.
 */
package mobi.evnevik.android.timer.control;

import android.content.Intent;
import android.util.Log;
import android.view.View;

final class SwitchToHorizontalListener
    implements android.view.View.OnClickListener
{
    final Vertical vertical;


    SwitchToHorizontalListener(Vertical vertical)
    {
	super();
	this.vertical = vertical;
    }


    @Override
    public final void onClick(View v)
    {
	Log.e("------", "switching_verticalToHorizontal");
	vertical.finishing = true;
	vertical.reportStatus();
	vertical.clearMessages();
	Intent intent = new Intent(vertical, Horizontal.class);
	vertical.startActivity(intent);
    }
}
