package mobi.evnevik.android.timer.control;

import android.preference.Preference;

/**
 * Hands the chosen screen-off timeout to Ready at once; returning true lets the preference save it.
 */
final class ScreenTimeoutChangeListener
    implements Preference.OnPreferenceChangeListener
{
    final Setting setting;


    ScreenTimeoutChangeListener(Setting setting)
    {
	super();
	this.setting = setting;
    }


    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
	setting.app.setScreenTimeout((String) newValue);
	return true;
    }
}
