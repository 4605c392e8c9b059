package mobi.evnevik.android.timer.control;

import android.preference.Preference;

/**
 * Hands the chosen text colour to Ready at once; returning true lets the preference save it.
 */
final class TextColorChangeListener
    implements Preference.OnPreferenceChangeListener
{
    final Setting setting;


    TextColorChangeListener(Setting setting)
    {
	super();
	this.setting = setting;
    }


    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
	setting.app.setTextColor((String) newValue);
	return true;
    }
}
