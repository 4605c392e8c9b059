package mobi.evnevik.android.timer.control;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens About from the settings list; returning true marks the click as handled.
 */
final class AboutPreferenceClickListener
    implements Preference.OnPreferenceClickListener
{
    final Setting setting;


    AboutPreferenceClickListener(Setting setting)
    {
	super();
	this.setting = setting;
    }


    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
	setting.startActivity(new Intent(setting, About.class));
	return true;
    }
}
