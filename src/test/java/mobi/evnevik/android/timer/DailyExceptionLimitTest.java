/*
 * Tests the launch statistics report and DailyExceptionLimit's daily counter under a clock the
 * test sets. launchAt moves the clock and then starts SplashActivity, and lastReport parses the
 * logged report back into its keys. The limit is kept in default preferences as a date string
 * under ana_exc_dt and a count under ana_exc_cou, which tests clear or seed before calling
 * isExceptionLimitReached.
 */
package mobi.evnevik.android.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import mobi.evnevik.android.fw3.SettingsHolder;
import mobi.evnevik.android.timer.control.SplashActivity;

/** The app's classes are instrumented so that their System.currentTimeMillis reads the test's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "mobi.evnevik.android")
public class DailyExceptionLimitTest {
	private static final long HOUR = 60 * 60 * 1000L;

	/** Local 22:00 on 15 January 2024 (no clock change near it). */
	private static long lateEvening() {
		// clear also resets seconds and milliseconds, so the result falls exactly on the hour in
		// the default time zone.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2024, Calendar.JANUARY, 15, 22, 0);
		return c.getTimeInMillis();
	}

	private static String day(long time) {
		// Formats in the default time zone, so the string is the local calendar day of the given
		// time.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static boolean limitReached() {
		return DailyExceptionLimit.isExceptionLimitReached(RuntimeEnvironment.getApplication());
	}

	/** Launches the app at the given time; SplashActivity's recordLaunch sends the launch report. */
	private static void launchAt(long time) {
		// Robolectric's SystemClock.setCurrentTimeMillis moves the wall clock that the
		// instrumented app classes read.
		SystemClock.setCurrentTimeMillis(time);
		Robolectric.buildActivity(SplashActivity.class).setup();
	}

	/** The keys of the last report logged under the given method name. */
	private static Map<String, String> lastReport(String method) {
		Map<String, String> keys = null;
		// Every matching log entry replaces the map, so the last report logged wins; null comes
		// back when none matches.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SettingsHolder")) {
			if (item.msg.startsWith(method + " {")) {
				keys = new HashMap<String, String>();
				// A message such as "sendStatistics {v1=ab, v2=1}" is cut after the name and the
				// space-and-brace (two characters) and before the closing brace, then split into
				// pairs.
				for (String pair : item.msg.substring(method.length() + 2, item.msg.length() - 1).split(", ")) {
					// Each pair is split at its first equals sign, so a value may itself contain
					// one.
					keys.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
				}
			}
		}
		return keys;
	}

	@Test
	public void theLaunchReportIsLoggedWithItsKeysAndSetsTheLastTime() {
		long t = lateEvening() - 24 * HOUR; // no other test leaves this as the last report's time
		launchAt(t);
		Map<String, String> report = lastReport("sendStatistics");
		// v1 in the report carries the same value as the V1 preference.
		assertEquals(prefs().getString("V1", null), report.get("v1"));
		assertEquals("1", report.get("v2"));
		assertEquals("1", report.get("v19"));
		assertEquals("3602", report.get("v20"));
		assertEquals(t, SettingsHolder.getInstance().getLastTime());
	}

	@Test
	public void fortyOneCallsADayAreAllowedAndANewDateStartsAgain() {
		long t = lateEvening();
		launchAt(t);
		// Clearing both keys after the launch starts the count from zero whatever the launch
		// itself recorded.
		prefs().edit().remove("ana_exc_dt").remove("ana_exc_cou").commit();
		// Calls 1 to 41 are allowed and each is counted; the 42nd is refused and, as the next
		// assert shows, does not raise the count past 41.
		for (int call = 1; call <= 41; call++) {
			assertFalse("call " + call, limitReached());
		}
		assertTrue(limitReached());
		assertEquals(41, prefs().getInt("ana_exc_cou", 0));

		// A day later the stored date differs, so the count restarts at 1 with this call counted.
		SystemClock.setCurrentTimeMillis(t + 24 * HOUR);
		assertFalse(limitReached());
		assertEquals(day(t + 24 * HOUR), prefs().getString("ana_exc_dt", null));
		assertEquals(1, prefs().getInt("ana_exc_cou", 0));
	}

	@Test
	public void justAfterMidnightTheNewDayStartsAgain() {
		long t = lateEvening();
		launchAt(t);
		// Seeds five calls recorded on the evening's own date.
		prefs().edit().putString("ana_exc_dt", day(t)).putInt("ana_exc_cou", 5).commit();

		SystemClock.setCurrentTimeMillis(t + 4 * HOUR); // 02:00 the next day, the last report at 22:00
		assertFalse(limitReached());
		// The reset goes by calendar date, not by 24 hours passing: only four hours have gone by.
		assertEquals(day(t + 4 * HOUR), prefs().getString("ana_exc_dt", null));
		assertEquals(1, prefs().getInt("ana_exc_cou", 0));
	}
}
