package mobi.evnevik.android.timer.control;

import android.view.View;

/**
 * Turns vibration on or off, shows the lit or dark icon and reports the new value ("1" on, "0"
 * off). Turning it off while ringing stops the vibration.
 */
final class ShockButtonListener
    implements android.view.View.OnClickListener
{
    final Vertical vertical;


    ShockButtonListener(Vertical vertical)
    {
	super();
	this.vertical = vertical;
    }


    @Override
    public final void onClick(View v)
    {
	boolean enabled = !vertical.app.isVibrateEnabled();
	vertical.app.setVibrateEnabled(enabled);
	if (enabled) {
	    vertical.shockButton.setImageBitmap(vertical.app.getShockIcon());
	} else {
	    vertical.shockButton.setImageBitmap(vertical.app.getShockDarkIcon());
	    if (vertical.serviceBound)
		vertical.timerService.stopVibration();
	}
	vertical.reportAction("vibrate", enabled ? "1" : "0");
    }
}
