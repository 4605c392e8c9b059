/*
 * Tests the Setting preference activity and the HelpSetting and About screens it opens, under
 * Robolectric with a TimerService created through Host.service. Helpers act as a user would.
 * setting builds the activity, and tap clicks a list row by matching the adapter item to the
 * preference. open taps a row and builds the started activity from its intent, and choose picks a
 * value in a list preference's dialog. Tests cover row layouts and titles, summaries, settings
 * reaching Ready at once, sub-screen backgrounds, help and about buttons with locale-dependent
 * links, and how each screen keeps the repeating alarm off while shown.
 */
package mobi.evnevik.android.timer.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.autosleep.time.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mobi.evnevik.android.timer.Host;
import mobi.evnevik.android.timer.ShortcutTime;
import mobi.evnevik.android.timer.model.Ready;
import mobi.evnevik.android.timer.model.TimerService;

/** Setting, and HelpSetting and About as Setting opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * Read when the instance is made, before a test changes the default locale; JUnit makes one
	 * instance per test, so each test restores its own starting locale.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	private static void idle() {
		// Runs everything queued on the main looper, such as posted updates and dialog showing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Setting setting() {
		// A TimerService must exist before Setting is created.
		Host.service();
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		idle();
		return setting;
	}

	/** Taps the row of the given preference in Setting's list, as a user does. */
	private static void tap(Setting setting, String key) {
		ListView list = setting.getListView();
		Preference preference = setting.findPreference(key);
		// Rows are matched by identity, so only a top-level row can be tapped; a key inside a
		// nested screen clicks nothing.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == preference)
				list.performItemClick(null, i, i);
		idle();
	}

	private static <T extends Activity> T open(Setting setting, String key, Class<T> type) {
		tap(setting, key);
		// getNextStartedActivity consumes the intent, and building the activity from it keeps its
		// extras.
		Intent intent = shadowOf(setting).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Picks the entry of the given value in the list preference's dialog, as a user does. */
	private static void choose(Setting setting, String key, String value) {
		ListPreference preference = (ListPreference) setting.findPreference(key);
		// performClick shows the list dialog, which is then found as the latest dialog.
		preference.performClick(setting.getPreferenceScreen());
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView()
				.performItemClick(null, preference.findIndexOfValue(value), 0);
		idle();
		assertEquals(value, preference.getValue());
	}

	/**
	 * Walks the preference tree depth first, collecting every key and checking the layout each
	 * kind must use: screens, categories and check boxes have their own, and all other preferences
	 * use the dialog layout.
	 */
	private static void layouts(Preference preference, List<String> keys) {
		keys.add(preference.getKey());
		int expected = preference instanceof PreferenceScreen ? R.layout.preference_screen
				: preference instanceof PreferenceCategory ? R.layout.preference_category_layout
				: preference instanceof CheckBoxPreference ? R.layout.checkbox_preference_layout
				: R.layout.dialog_preference;
		assertEquals(preference.getKey(), expected, preference.getLayoutResource());
		if (preference instanceof PreferenceGroup)
			for (int i = 0; i < ((PreferenceGroup) preference).getPreferenceCount(); i++)
				layouts(((PreferenceGroup) preference).getPreference(i), keys);
	}

	@Test
	public void wheelStripOpensSettingWithEveryPreferenceOnTheAppsRows() {
		Host.service();
		WheelViewActivity wheel = Robolectric.buildActivity(WheelViewActivity.class).setup().get();
		idle();
		int width = wheel.getResources().getDisplayMetrics().widthPixels;
		long now = SystemClock.uptimeMillis();
		// A down event 5 px from the right edge and 5 px from the top starts Setting.
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width - 5, 5, 0));
		Intent intent = shadowOf(wheel).getNextStartedActivity();
		Setting setting = Robolectric.buildActivity(Setting.class, intent).setup().get();
		idle();

		List<String> keys = new ArrayList<>();
		// Keys can include null for preferences without one; containsAll only needs the listed
		// keys to be present.
		layouts(setting.getPreferenceScreen(), keys);
		assertTrue(keys.containsAll(Arrays.asList("time_plus", "time_plus_more", "horizontal_startPause",
				"shortcut_time", "screen_display_title", "textColor", "typeface", "time_over_color",
				"screenbrightness", "ring_vibrate", "timeRing_Vibrator", "ring_choose", "vibrate_choose",
				"ring_time_start", "ring_time_start_choose", "screen_notification_title", "notification",
				"notificationRing", "notificationRing_choose", "notificationVibrator",
				"notification_vibrate_choose", "Help", "About")));
		// Every top-level row is in the list, with its title; the shortcut row is the app's own.
		ListView list = setting.getListView();
		// Only the 16 top-level rows are in the list; nested preferences live inside their
		// screens.
		assertEquals(16, list.getAdapter().getCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Preference preference = (Preference) list.getAdapter().getItem(i);
			// The shortcut row uses the app's own title view id, while the others use the
			// platform's.
			int title = preference instanceof ShortcutTime ? R.id.title : android.R.id.title;
			assertEquals(preference.getTitle(), ((TextView) list.getAdapter().getView(i, null, list)
					.findViewById(title)).getText().toString());
		}
	}

	@Test
	public void listSummariesShowTheChosenEntryByIndex() {
		// Each stored value is an index into its entries, so "2", "3" and "1" pick the third,
		// fourth and second entry as summaries.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("time_plus_more", "2").putString("time_over_color", "3")
				.putString("typeface", "1").commit();
		Setting setting = setting();
		assertEquals("1 minute", setting.findPreference("time_plus_more").getSummary());
		assertEquals("Grey", setting.findPreference("time_over_color").getSummary());
		assertEquals("Alte Haas Grotesk", setting.findPreference("typeface").getSummary());

		// A new choice updates its summary immediately, again by index.
		choose(setting, "time_plus_more", "3");
		choose(setting, "time_over_color", "0");
		choose(setting, "typeface", "2");
		assertEquals("5 minutes", setting.findPreference("time_plus_more").getSummary());
		assertEquals("Orange", setting.findPreference("time_over_color").getSummary());
		assertEquals("Amerigo BT", setting.findPreference("typeface").getSummary());
	}

	@Test
	public void changesReachReadyAtOnce() {
		Setting setting = setting();
		Ready ready = (Ready) setting.getApplication();
		// Each choice reaches Ready without reopening anything: the colour name becomes a colour
		// value, and typeface "3" sets the static default typeface name.
		choose(setting, "textColor", "pink");
		choose(setting, "screenbrightness", "60000");
		choose(setting, "timeRing_Vibrator", "10000");
		choose(setting, "typeface", "3");
		choose(setting, "time_over_color", "1");
		assertEquals(0xFFFF6CD2, ready.getTextColor());
		assertEquals(60000, ready.getScreenTimeout());
		assertEquals(10000, ready.getRingTime());
		assertEquals("Barmeno-Medium-Regular.ttf", Ready.getDefaultTypefaceName());
		assertEquals(0xFFF73E3E, ready.getTimeOverColor());
	}

	@Test
	public void displayAndNotificationScreensOpenOnTheLightBackground() {
		Setting setting = setting();
		for (String key : new String[] { "screen_display_title", "screen_notification_title" }) {
			// Tapping a nested screen row shows its dialog, whose window background must be white.
			tap(setting, key);
			PreferenceScreen screen = (PreferenceScreen) setting.findPreference(key);
			assertTrue(screen.getDialog().isShowing());
			assertEquals(0xFFFFFFFF, ((ColorDrawable) screen.getDialog().getWindow().getDecorView()
					.getBackground()).getColor());
			screen.getDialog().dismiss();
		}
	}

	@Test
	public void helpOpensTheSamePagerAndItsButtonReturns() {
		HelpSetting help = open(setting(), "Help", HelpSetting.class);
		ViewPager pager = help.findViewById(R.id.vPager);
		// The help pager has three pages; helpnext moves from page 0 to 1.
		assertEquals(3, pager.getAdapter().getCount());
		help.findViewById(R.id.helpnext).performClick();
		assertEquals(1, pager.getCurrentItem());
		// When opened from Setting, the button carries the helpsetting_button text and finishes
		// the screen.
		assertEquals(help.getString(R.string.helpsetting_button),
				((TextView) help.findViewById(R.id.helpbutton)).getText().toString());
		help.findViewById(R.id.helpbutton).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndOpensItsLinks() {
		About about = open(setting(), "About", About.class);
		assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString().endsWith(" 1.0.1"));
		// Each intent is consumed right after its click, so every read gets the one that click
		// started.
		about.findViewById(R.id.about_btn_more).performClick();
		Intent more = shadowOf(about).getNextStartedActivity();
		about.findViewById(R.id.about_btn_feedback).performClick();
		Intent feedback = shadowOf(about).getNextStartedActivity();
		about.findViewById(R.id.about_btn_share).performClick();
		Intent share = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals(about.getString(R.string.more_link), more.getDataString());
		assertEquals(Intent.ACTION_VIEW, feedback.getAction());
		assertEquals(about.getString(R.string.feedback_link), feedback.getDataString());
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(about.getString(R.string.share_intent_text), share.getStringExtra(Intent.EXTRA_TEXT));
		about.findViewById(R.id.about_btn_back).performClick();
		assertTrue(about.isFinishing());
	}

	/** Clicks follow_01..03 and gives what each started: its package, its web page, or null. */
	private static List<String> follow(About about) {
		// Holds one entry per button: the target package, the page address if there is no package,
		// or null if nothing started.
		List<String> started = new ArrayList<>();
		for (int id : new int[] { R.id.follow_01, R.id.follow_02, R.id.follow_03 }) {
			about.findViewById(id).performClick();
			Intent intent = shadowOf(about).getNextStartedActivity();
			started.add(intent == null ? null : intent.getPackage() != null ? intent.getPackage()
					: intent.getDataString());
		}
		return started;
	}

	@Test
	public void followButtonsSendToTheLocalesApps() {
		About about = open(setting(), "About", About.class);
		// The default locale sends the three buttons to three app packages.
		assertEquals(Arrays.asList("com.twitter.android", "com.google.android.apps.plus", "com.facebook.katana"),
				follow(about));
		// The locale is read at click time, so changing it without reopening About gives another
		// three packages.
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		assertEquals(Arrays.asList("com.sina.weibo", "com.tencent.mm", "com.tencent.WBlog"), follow(about));
		// The first button's intent carries the share text as EXTRA_TEXT.
		about.findViewById(R.id.follow_01).performClick();
		assertEquals(about.getString(R.string.share_intent_text),
				shadowOf(about).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void followButtonsOpenTheWebShareWhenTheAppIsMissing() throws Exception {
		About about = open(setting(), "About", About.class);
		// No app takes the shares; a browser takes web links.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("web", "web.Browser");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		filter.addDataScheme("https");
		shadowOf(about.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(about.getPackageManager()).addIntentFilterForActivity(browser, filter);
		// The share text is URL-encoded as UTF-8; the second address takes the share URL as is and
		// the third takes it encoded.
		String text = URLEncoder.encode(about.getString(R.string.share_intent_text), "UTF-8");
		String url = about.getString(R.string.share_url);
		assertEquals(Arrays.asList("https://twitter.com/intent/tweet?text=" + text,
				"https://plus.google.com/share?url=" + url,
				"http://www.facebook.com/sharer/sharer.php?u=" + URLEncoder.encode(url, "UTF-8")), follow(about));
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		// Under the Chinese locale the second button has no web fallback: it starts nothing and
		// shows a toast instead.
		assertEquals(Arrays.asList("http://v.t.sina.com.cn/share/share.php?title=" + text, null,
				"http://share.v.t.qq.com/index.php?c=share&a=index&title=" + text), follow(about));
		assertEquals("您没有安装微信", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachScreenHoldsTheAlarmOffWhileShownAndSchedulesItWhenLeft() {
		TimerService service = Host.service();
		Ready ready = (Ready) RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) ready.getSystemService(Context.ALARM_SERVICE);
		ActivityController<?>[] screens = { Robolectric.buildActivity(Setting.class),
				Robolectric.buildActivity(HelpSetting.class), Robolectric.buildActivity(HelpSetting.class),
				Robolectric.buildActivity(About.class) };
		// One Ready flag getter per screen, in the same order as screens.
		BooleanSupplier[] shown = { ready::isSettingsShown, ready::isHelpShown, ready::isHelpShown, ready::isAboutShown };
		for (int i = 0; i < screens.length; i++) {
			service.scheduleRepeatingAlarm();
			screens[i].setup();
			idle();
			assertTrue(shown[i].getAsBoolean());
			assertNull(shadowOf(alarms).getNextScheduledAlarm());
			// Home: left without finishing.
			screens[i].pause();
			assertFalse(shown[i].getAsBoolean());
			assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
			screens[i].resume();
			idle();
			assertNull(shadowOf(alarms).getNextScheduledAlarm());
		}
		// Left by Back or their buttons: the screen below takes the alarm over.
		for (int i = 0; i < 2; i++) {
			Activity activity = screens[i].get();
			// Back is sent as a down and up pair, to Setting and the first HelpSetting.
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		screens[2].get().findViewById(R.id.helpbutton).performClick();
		screens[3].get().findViewById(R.id.about_btn_back).performClick();
		for (ActivityController<?> screen : screens) {
			assertTrue(screen.get().isFinishing());
			// Pausing a finishing screen schedules nothing, so the alarm stays off once all four
			// are gone.
			screen.pause();
		}
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}
}
