package mobi.evnevik.android.timer.control;

import android.view.View;

/**
 * Returns to Setting, which opened this screen. backPressed is set first, as About does before
 * finishing, so onPause leaves the alarm to Setting instead of rescheduling it.
 */
final class HelpSettingButtonListener
    implements android.view.View.OnClickListener
{
    final HelpSetting helpSetting;


    HelpSettingButtonListener(HelpSetting helpSetting)
    {
	super();
	this.helpSetting = helpSetting;
    }


    @Override
    public final void onClick(View v)
    {
	helpSetting.backPressed = true;
	helpSetting.finish();
    }
}
