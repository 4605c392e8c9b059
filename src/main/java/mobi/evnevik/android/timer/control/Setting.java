/*
 * Shows the timer's settings list and keeps the shared Ready application and TimerService in step
 * with it. onCreate runs the app's one-time screen-size setup if no screen has done it yet, picks
 * a theme by API level, and loads the preference XML. On API 14 and later,
 * addPreferencesFromResource then walks the tree to swap in custom row layouts. time_plus_more,
 * time_over_color and typeface send changes to onPreferenceChange, which updates summaries and
 * pushes values into Ready; other preferences get their own listener objects. Each resume binds
 * the service, and each pause unbinds it and, unless the back key started the exit, schedules the
 * service's repeating alarm.
 */
package mobi.evnevik.android.timer.control;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import com.autosleep.time.R;

import mobi.evnevik.android.timer.model.Ready;
import mobi.evnevik.android.timer.model.TimerService;

/**
 * Preference screen that binds to TimerService while resumed and keeps app settingsShown true only
 * between onResume and onPause or onStop.
 */
@SuppressWarnings("deprecation")
public class Setting extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	/**
	 * The same connection object must be passed to both bindService and unbindService. Nothing in
	 * this class sets bound to true, so that value comes from outside it; this class only clears
	 * it before each unbind.
	 */
	private ServiceConnection connection = new SettingServiceConnection(this);
	Ready app;
	/**
	 * Set by onKeyDown, read by onPause and reset on every onResume, so it only describes the
	 * pause that follows the back key.
	 */
	boolean backPressed = false;
	boolean bound = false;
	TimerService timerService;

	ListPreference brightnessPref;
	ListPreference vibratorPref;
	ListPreference textColorPref;

	PreferenceScreen helpScreen;

	PreferenceScreen aboutScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		app = (Ready) this.getApplication();
		
		// One-time setup shared with Vertical. setScreenSize always gets the shorter side first, so a
		// 1280x720 landscape screen still gives setScreenSize(720, 1280).
		if (!app.isInitialized()) {
			app.markInitialized();
			app.sendParams(this);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			
			int screenWidth = metrics.widthPixels;
			int screenHeight = metrics.heightPixels;
			if (screenWidth < screenHeight) {
				app.setScreenSize(screenWidth, screenHeight);
			} else {
				app.setScreenSize(screenHeight, screenWidth);
			}
			
		}
		// setTheme comes before setContentView and addPreferencesFromResource, because a theme
		// only affects views inflated after it is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.setTheme(R.style.Default);
		} else {
			this.setTheme(R.style.AppBaseTheme);
		}
		
		setContentView(R.layout.settings);
		addPreferencesFromResource(R.xml.setting);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The stored value is an index string. With "2" stored, the summary is the third entry of
		// time_plus_more_options; with nothing stored, the default "0" picks the first entry.
		ListPreference lp = (ListPreference) this
				.findPreference("time_plus_more");
		lp.setSummary(getResources().getStringArray(
				R.array.time_plus_more_options)[Integer.parseInt(prefs
				.getString("time_plus_more", "0"))]);
		lp.setOnPreferenceChangeListener(this);

		ListPreference lpTimeOverColor = (ListPreference) this
				.findPreference("time_over_color");
		lpTimeOverColor.setSummary(getResources().getStringArray(
				R.array.time_over_color_options)[Integer.parseInt(prefs
				.getString("time_over_color", "0"))]);
		// Later changes go through onPreferenceChange, which rewrites the summary from the
		// preference's own entries instead of this array.
		lpTimeOverColor.setOnPreferenceChangeListener(this);
		findPreference("typeface").setOnPreferenceChangeListener(this);
		helpScreen = (PreferenceScreen) findPreference("Help");
		helpScreen.setOnPreferenceClickListener(new HelpPreferenceClickListener(
				this));

		aboutScreen = (PreferenceScreen) findPreference("About");
		aboutScreen
				.setOnPreferenceClickListener(new AboutPreferenceClickListener(
						this));

		textColorPref = (ListPreference) findPreference("textColor");
		textColorPref
				.setOnPreferenceChangeListener(new TextColorChangeListener(this));

		brightnessPref = (ListPreference) findPreference("screenbrightness");
		brightnessPref
				.setOnPreferenceChangeListener(new ScreenTimeoutChangeListener(this));

		vibratorPref = (ListPreference) findPreference("timeRing_Vibrator");
		vibratorPref
				.setOnPreferenceChangeListener(new VibratorChangeListener(this));

	}

	/**
	 * Every resource loaded through here, including the one onCreate adds, gets the custom row
	 * layouts on API 14 and later; older versions keep the stock layouts.
	 */
	@Override
	public void addPreferencesFromResource(int resId) {
		super.addPreferencesFromResource(resId);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			apply(getPreferenceScreen());
			Log.e("-----", "SDK_INT >= 14");
		}
	}

	// Applies the custom layouts to the preference tree recursively
	private void apply(Preference preference) {
		Log.e("-----", "SDK_INT >= 14" + preference + " "
				+ preference.toString());
		// Categories and screens are walked recursively, while check boxes and dialog preferences
		// are leaves. ListPreference extends DialogPreference, so list rows also get
		// dialog_preference. PreferenceScreen has its own separate if because it is neither a
		// category nor one of the leaf types.
		if (preference instanceof PreferenceCategory) {
			Log.e("-----", "PreferenceCategory");
			PreferenceCategory category = (PreferenceCategory) preference;
			category.setLayoutResource(R.layout.preference_category_layout);

			for (int i = 0, max = category.getPreferenceCount(); i < max; i++) {
				apply(category.getPreference(i));
			}
		} else if (preference instanceof CheckBoxPreference) {
			CheckBoxPreference boxPreference = (CheckBoxPreference) preference;
			boxPreference.setLayoutResource(R.layout.checkbox_preference_layout);
			Log.e("-----", "boxPreference");
		} 
		else if (preference instanceof DialogPreference) {
			Log.e("-----", "dialogPreference");
			DialogPreference dialogPreference = (DialogPreference) preference;
			dialogPreference.setLayoutResource(R.layout.dialog_preference);
		}

		if (preference instanceof PreferenceScreen) {
			PreferenceScreen screen = (PreferenceScreen) preference;
			screen.setLayoutResource(R.layout.preference_screen);
			for (int i = 0, max = screen.getPreferenceCount(); i < max; i++) {
				apply(screen.getPreference(i));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onPause and onStop normally clear bound first, so this unbinds only when neither of them
		// has.
		if (bound)
			unbindService(connection);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// backPressed is set only when neither verticalShown nor wheelViewShown is set. It stops
		// onPause from clearing settingsShown and rescheduling the alarm. Both paths still pass the
		// key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& !(app.isVerticalShown() || app.isWheelViewShown())) {
			backPressed = true;
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// bound is cleared before unbindService so that a later onStop or onDestroy does not
		// unbind the same connection twice, which Android rejects with an exception.
		if (bound) {
			// After a back press, settingsShown stays true and no alarm is scheduled here; onStop
			// clears the flag afterwards.
			if (!backPressed) {
				app.setSettingsShown(false);
				timerService.scheduleRepeatingAlarm();
			}
			bound = false;
			unbindService(connection);
		}
	}

	/**
	 * Only the three handled keys return true and let the new value be stored; any other key sent
	 * here is rejected. For typeface, picking the entry whose value is "1" sets the summary to
	 * entries[1] and calls app.setTypeface(1).
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean result = false;
		final String key = preference.getKey();
		if ("time_plus_more".equals(key)) {
			result = true;
			if (preference instanceof ListPreference) {
				ListPreference ltPreference = (ListPreference) preference;
				preference.setSummary(ltPreference.getEntries()[Integer
						.parseInt((String) newValue)]);
			}
		} else if ("typeface".equals(key)) {
			result = true;
			if (preference instanceof ListPreference) {
				ListPreference ltPreference = (ListPreference) preference;
				preference.setSummary(ltPreference.getEntries()[Integer
						.parseInt((String) newValue)]);
			}
			app.setTypeface(Integer.parseInt((String) newValue));
		} else if ("time_over_color".equals(key)) {
			result = true;
			if (preference instanceof ListPreference) {
				ListPreference ltPreference = (ListPreference) preference;
				preference.setSummary(ltPreference.getEntries()[Integer
						.parseInt((String) newValue)]);
			}
			app.setTimeOverColor(Integer.parseInt((String) newValue));
		}
		return result;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// Both nested screens open in their own dialog, whose window gets a light background
		// before the click is passed on to super.
		if (preference.getKey().equals("screen_display_title")) {
			((PreferenceScreen) preference)
					.getDialog()
					.getWindow()
					.setBackgroundDrawableResource(
							android.R.drawable.screen_background_light);
		}

		if (preference.getKey().equals("screen_notification_title")) {
			((PreferenceScreen) preference)
					.getDialog()
					.getWindow()
					.setBackgroundDrawableResource(
							android.R.drawable.screen_background_light);
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag here keeps an earlier back press from changing the next onPause.
		backPressed = false;
		// settingsShown stays true while this screen is in front, and onPause, onStop and onDestroy
		// undo it. An alarm left from an earlier binding is cancelled, then the service is bound again
		// on every resume.
		app.setSettingsShown(true);
		if (bound && timerService != null)
			timerService.cancelAlarm();
		bindService(new Intent(this, TimerService.class), connection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (bound) {
			bound = false;
			unbindService(connection);
		}
		// settingsShown is cleared whether or not bound is set, which also covers the back-key
		// path that onPause leaves alone.
		app.setSettingsShown(false);
	}
}
