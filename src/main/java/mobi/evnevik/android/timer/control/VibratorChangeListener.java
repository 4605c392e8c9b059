package mobi.evnevik.android.timer.control;

import android.preference.Preference;

/**
 * Hands the chosen ring time to Ready at once; returning true lets the preference save it.
 */
final class VibratorChangeListener
    implements Preference.OnPreferenceChangeListener
{
    final Setting setting;


    VibratorChangeListener(Setting setting)
    {
	super();
	this.setting = setting;
    }


    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
	setting.app.setRingTime((String) newValue);
	return true;
    }
}
