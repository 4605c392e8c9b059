package mobi.evnevik.android.timer.control;

import android.preference.Preference;

/**
 * Hands the chosen screen-off timeout to Ready at once; returning true lets the preference save it.
 */
final class BrightnessChangeListener
    implements Preference.OnPreferenceChangeListener
{
    final Setting setting;


    BrightnessChangeListener(Setting setting)
    {
	super();
	this.setting = setting;
    }


    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
	setting.app.setScreenBrightness((String) newValue);
	return true;
    }
}
