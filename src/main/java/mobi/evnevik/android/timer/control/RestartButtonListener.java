package mobi.evnevik.android.timer.control;

import android.view.View;

/**
 * Asks through the restart dialog before the countdown starts over.
 */
final class RestartButtonListener
    implements android.view.View.OnClickListener
{
    final Vertical vertical;


    RestartButtonListener(Vertical vertical)
    {
	super();
	this.vertical = vertical;
    }


    @Override
    public final void onClick(View v)
    {
	vertical.restartDialog.show();
    }
}
