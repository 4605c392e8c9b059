package mobi.evnevik.android.timer.control;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens HelpSetting from the settings list; returning true marks the click as handled.
 */
final class HelpPreferenceClickListener
    implements Preference.OnPreferenceClickListener
{
    final Setting setting;


    HelpPreferenceClickListener(Setting setting)
    {
	super();
	this.setting = setting;
    }


    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
	setting.startActivity(new Intent(setting, HelpSetting.class));
	return true;
    }
}
