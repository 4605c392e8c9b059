package mobi.evnevik.android.timer.control;

import android.view.View;

/**
 * Turns the ring on or off, shows the lit or dark icon and reports the new value ("1" on, "0"
 * off). Turning it off while ringing silences the ring.
 */
final class VoiceButtonListener
    implements android.view.View.OnClickListener
{
    final Vertical vertical;


    VoiceButtonListener(Vertical vertical)
    {
	super();
	this.vertical = vertical;
    }


    @Override
    public final void onClick(View v)
    {
	boolean enabled = !vertical.app.isRingEnabled();
	vertical.app.setRingEnabled(enabled);
	if (enabled) {
	    vertical.voiceButton.setImageBitmap(vertical.app.getRingIcon());
	} else {
	    vertical.voiceButton.setImageBitmap(vertical.app.getRingDarkIcon());
	    if (vertical.serviceBound)
		vertical.timerService.pauseRingtone();
	}
	vertical.reportAction("ring", enabled ? "1" : "0");
    }
}
