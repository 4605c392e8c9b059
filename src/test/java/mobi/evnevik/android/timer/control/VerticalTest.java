/*
 * Tests the upright running screen and holds static helpers that HorizontalTest shares: starting
 * the countdown, pressing dialog buttons, Back, reading logged reports, and counting alarms and
 * notifications. Before each test a 10 s countdown starts. Then open builds Vertical, Host.idle
 * moves the clock, and the views, the TimerService and Ready are checked together. Reports are
 * read from ShadowLog entries under the tag "SettingsHolder". The @After step clears the static ad
 * state.
 */
package mobi.evnevik.android.timer.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.autosleep.time.R;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import mobi.evnevik.android.fw3.SettingsHolder;
import mobi.evnevik.android.fw3.control.ListDialog;
import mobi.evnevik.android.fw3.control.OwnDialog;
import mobi.evnevik.android.timer.Host;
import mobi.evnevik.android.timer.model.Ready;
import mobi.evnevik.android.timer.model.TimerService;

/** The upright running screen, with a 10 s countdown started as the wheel's start button does. */
@RunWith(RobolectricTestRunner.class)
public class VerticalTest {
	private TimerService service;
	private Ready app;
	private ActivityController<Vertical> controller;
	private Vertical vertical;

	@Before
	public void startCountdown() {
		app = (Ready) RuntimeEnvironment.getApplication();
		service = countdown();
	}

	/** Starts a 10 s countdown as the wheel's start button does. */
	static TimerService countdown() {
		// The ad is static, so it is cleared before the screen is built, leaving no ad from an
		// earlier test.
		WheelViewActivity.currentAd = null;
		TimerService service = Host.service();
		// The device has been up a while: the clock is well past the start.
		Host.idle(5000);
		// The duration must be set before startTimer, and the app status is then set to started,
		// as the wheel's button does.
		service.setDuration(10000);
		service.startTimer();
		((Ready) RuntimeEnvironment.getApplication()).setStatusStart();
		return service;
	}

	@After
	public void dropAd() {
		WheelViewActivity.currentAd = null;
		SettingsHolder.getInstance().setAdListener(null);
	}

	/**
	 * Takes an intent so shortcut tests can pass extras.
	 */
	private void open(Intent intent) {
		controller = Robolectric.buildActivity(Vertical.class, intent).setup();
		vertical = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void open() {
		open(new Intent(app, Vertical.class));
	}

	/**
	 * Assumes the drawable is a BitmapDrawable; tests compare the bitmap by identity with Ready's
	 * icons.
	 */
	private static Bitmap image(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private void click(int id) {
		vertical.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(float x, float y) {
		// Only a down event is sent, with down time 0; the screen acts on it alone.
		MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
		vertical.dispatchTouchEvent(down);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a button of a showing dialog, by id or (for the SDK's exit dialog) by its text. */
	static void press(Dialog dialog, int id) {
		assertTrue(dialog.isShowing());
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Finds the button by its text anywhere in the dialog's view tree and fails if none matches.
	 */
	static void press(Dialog dialog, String text) {
		assertTrue(dialog.isShowing());
		assertTrue(clickButton(dialog.getWindow().getDecorView(), text));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Dialog back(Activity activity) {
		// Only the down event is sent, and the dialog it shows is taken as the latest dialog.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Depth first, it clicks the first Button whose text equals the given text and returns the
	 * performClick result; it returns false if there is none.
	 */
	private static boolean clickButton(View view, String text) {
		if (view instanceof Button && text.contentEquals(((Button) view).getText()))
			return view.performClick();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (clickButton(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	/** What the SDK stand-in was last asked to report: "<method> <map>". */
	static String lastReport() {
		// Fails with an index error if nothing has been logged under that tag.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SettingsHolder");
		return logs.get(logs.size() - 1).msg;
	}

	/**
	 * Joins every logged report with newlines, for checks on reports that are not the last one.
	 */
	static String reports() {
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SettingsHolder"))
			all.append(item.msg).append('\n');
		return all.toString();
	}

	static int alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
	}

	static int notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}

	private boolean vibrating() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	private int screenTimeout() {
		return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
	}

	@Test
	public void showsTheTimeInTheChosenColourAndFontWithARingThatEmpties() {
		app.setTextColor("pink");
		app.setTypeface(1);
		open();
		TextView text = vertical.findViewById(R.id.textView_running_vertical);
		assertEquals(app.getTextColor(), text.getCurrentTextColor());
		assertEquals("Alte Haas Grotesk.ttf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
		assertEquals(View.INVISIBLE, vertical.findViewById(R.id.imageVerticaltimeplus15s).getVisibility());
		PaintView ring = vertical.findViewById(R.id.paintviewVertical);
		assertEquals(10000f, ring.total, 0f);

		Host.idle(2000);
		assertEquals("00:00:08", text.getText().toString());
		assertEquals(8000f, ring.remaining, 40f);
		// The repaint follows the service every 25 ms, every 125 ms in power-save mode.
		Host.idle(25);
		assertEquals(service.getRemainingTime(), ring.remaining, 25f);
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
		// In power-save mode the repaint period is 125 ms: after 25 ms, 100 more leave the ring
		// unchanged, and 25 more complete the period so it moves.
		Host.idle(25);
		float shown = ring.remaining;
		Host.idle(100);
		assertEquals(shown, ring.remaining, 0f);
		Host.idle(25);
		assertEquals(service.getRemainingTime(), ring.remaining, 25f);
		assertNotEquals(shown, ring.remaining, 0f);
	}

	@Test
	public void startPauseButtonPausesAndResumes() {
		open();
		ImageView button = vertical.findViewById(R.id.start_pause_running_vertical);
		TextView text = vertical.findViewById(R.id.textView_running_vertical);
		assertSame(app.getPauseIcon(), image(button));

		// The click swaps the icon to start and stores status 2; clicking again restores the pause
		// icon and status 1.
		click(R.id.start_pause_running_vertical);
		assertSame(app.getStartIcon(), image(button));
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("status", 0));
		long left = service.getRemainingTime();
		String shown = text.getText().toString();
		Host.idle(3000);
		assertEquals(left, service.getRemainingTime());
		assertEquals(shown, text.getText().toString());

		click(R.id.start_pause_running_vertical);
		assertSame(app.getPauseIcon(), image(button));
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("status", 0));
		Host.idle(3000);
		// After the resume, 3 s of running takes 3000 ms off, within 40.
		assertEquals(left - 3000, service.getRemainingTime(), 40);
		assertEquals(service.getTimeText(), text.getText().toString());
	}

	@Test
	public void stopAsksWhileTimeIsLeftAndItsStopButtonEndsTheCountdown() {
		open();
		click(R.id.stop_running_vertical);
		// The right button only dismisses the dialog; the countdown keeps running.
		press(vertical.stopDialog, R.id.vertival_stop_dialog_linear_right);
		assertFalse(vertical.stopDialog.isShowing());
		assertFalse(vertical.isFinishing());
		long left = service.getRemainingTime();
		Host.idle(1000);
		assertEquals(left - 1000, service.getRemainingTime(), 40);

		click(R.id.stop_running_vertical);
		// The left button ends the countdown: the screen finishes, 1 ms stays remaining, and
		// pausing schedules no alarm.
		press(vertical.stopDialog, R.id.vertival_stop_dialog_linear_left);
		assertTrue(vertical.isFinishing());
		Host.idle(1000);
		assertEquals(1, service.getRemainingTime());
		controller.pause();
		assertEquals(0, alarms());
	}

	@Test
	public void stopAtTimeOverEndsAtOnce() {
		open();
		// 100 ms past the end the device vibrates; stop then finishes without a dialog and stops
		// the vibration.
		Host.idle(10100);
		assertTrue(vibrating());
		click(R.id.stop_running_vertical);
		assertFalse(vertical.stopDialog.isShowing());
		assertTrue(vertical.isFinishing());
		assertFalse(vibrating());
	}

	@Test
	public void restartDialogStartsTheCountdownAgainFromItsFullLength() {
		open();
		Host.idle(4000);
		// After 4 s the left button restarts from the full 10 s, so 4 s later about 6000 ms
		// remain.
		click(R.id.restart_running_vertical);
		press(vertical.restartDialog, R.id.vertival_stop_dialog_linear_left);
		Host.idle(4000);
		assertEquals(6000, service.getRemainingTime(), 100);

		// 4000 + 6100 ms after the restart the time is over; restarting now also stops the
		// vibration and makes the button clickable with the pause icon.
		Host.idle(6100);
		assertTrue(vibrating());
		click(R.id.restart_running_vertical);
		press(vertical.restartDialog, R.id.vertival_stop_dialog_linear_left);
		assertFalse(vibrating());
		ImageView button = vertical.findViewById(R.id.start_pause_running_vertical);
		assertTrue(button.isClickable());
		assertSame(app.getPauseIcon(), image(button));
		Host.idle(4000);
		assertEquals(6000, service.getRemainingTime(), 100);
		assertFalse(vertical.isFinishing());
	}

	@Test
	public void ringAndVibrateButtonsToggleTheirSettingIconAndReport() {
		open();
		ImageView voice = vertical.findViewById(R.id.voice);
		ImageView shock = vertical.findViewById(R.id.shock);
		assertEquals(View.VISIBLE, voice.getVisibility());
		// Each click flips the ring setting and its icon and reports with v7=ring, v8=0 when
		// turned off and v8=1 when turned back on.
		click(R.id.voice);
		assertFalse(app.isRingEnabled());
		assertSame(app.getRingDarkIcon(), image(voice));
		assertTrue(lastReport(), lastReport().startsWith("sendReport") && lastReport().contains("v7=ring")
				&& lastReport().contains("v8=0"));
		click(R.id.voice);
		assertTrue(app.isRingEnabled());
		assertSame(app.getRingIcon(), image(voice));
		assertTrue(lastReport(), lastReport().contains("v8=1"));

		// The vibrate button works the same way, reporting v7=vibrate.
		click(R.id.shock);
		assertFalse(app.isVibrateEnabled());
		assertSame(app.getShockDarkIcon(), image(shock));
		assertTrue(lastReport(), lastReport().contains("v7=vibrate") && lastReport().contains("v8=0"));
	}

	@Test
	public void plusTimeAddsTheChosenAmount() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("time_plus", true)
				.putString("time_plus_more", "1").commit();
		open();
		TextView plus = vertical.findViewById(R.id.imageVerticaltimeplus15s);
		assertEquals(View.VISIBLE, plus.getVisibility());
		assertEquals("+" + app.getResources().getStringArray(R.array.time_plus_more_textview_show)[1], plus.getText().toString());
		int added = 1000 * app.getResources().getIntArray(R.array.time_plus_more_valuesReal)[1];
		long left = service.getRemainingTime();
		click(R.id.imageVerticaltimeplus15s);
		assertEquals(10000 + added, service.getAllTime());
		assertEquals(left + added, service.getRemainingTime(), 40);
		assertEquals(10000f + added, ((PaintView) vertical.findViewById(R.id.paintviewVertical)).total, 0f);
	}

	@Test
	public void switchReportsAndOpensHorizontal() {
		open();
		// The switch reports with v6=1 and starts Horizontal.
		click(R.id.switching_verticalToHorizontal);
		assertTrue(lastReport(), lastReport().startsWith("sendReport") && lastReport().contains("v6=1"));
		assertEquals(Horizontal.class.getName(), shadowOf(vertical).getNextStartedActivity().getComponent().getClassName());
		// Horizontal takes over: no alarm while it shows.
		controller.pause();
		assertEquals(0, alarms());
	}

	@Test
	public void topRightStripOpensSettingAndAtTimeOverATapInTheRingCloses() {
		open();
		// A tap in the middle while counting starts nothing; a tap 2 px from the top right corner
		// opens Setting.
		touch(app.getScreenWidth() / 2, app.getScreenHeight() / 2);
		assertNull(shadowOf(vertical).getNextStartedActivity());
		touch(app.getScreenWidth() - 2, 2);
		assertEquals(Setting.class.getName(), shadowOf(vertical).getNextStartedActivity().getComponent().getClassName());

		Host.idle(10100);
		// After the end, a tap at the left edge leaves the screen open, while a tap in the middle,
		// inside the ring, ends the countdown and closes it.
		touch(2, app.getScreenHeight() / 2);
		assertFalse(vertical.isFinishing());
		touch(app.getScreenWidth() / 2, app.getScreenHeight() / 2);
		assertTrue(vertical.isFinishing());
		assertEquals(1, service.getRemainingTime());
	}

	@Test
	public void timeOverEmptiesTheRingDarkensTheButtonWhileTheRingTimeLastsThenCloses() {
		app.setRingTime("3000");
		open();
		// At the end the ring is empty and the button shows the dark pause icon and no longer
		// takes clicks.
		Host.idle(10100);
		ImageView button = vertical.findViewById(R.id.start_pause_running_vertical);
		assertEquals(0f, ((PaintView) vertical.findViewById(R.id.paintviewVertical)).remaining, 0f);
		assertSame(app.getPauseDarkIcon(), image(button));
		assertFalse(button.isClickable());
		// With a 3 s ring time the screen is still open 2600 ms after the end and closed after
		// 3600 ms; the app is then no longer ready.
		Host.idle(2500);
		assertFalse(vertical.isFinishing());
		Host.idle(1000);
		assertTrue(vertical.isFinishing());
		assertFalse(app.isReady());
	}

	@Test
	public void backAsksToExitToGoToTheBackgroundOrToCancel() {
		open();
		press(back(vertical), "Cancel");
		assertFalse(vertical.isFinishing());
		assertFalse(shadowOf(vertical).isTaskMovedToBack());

		press(back(vertical), "Background");
		assertTrue(shadowOf(vertical).isTaskMovedToBack());
		// After Background, stopping the screen leaves one alarm and one notification.
		controller.pause().stop();
		assertEquals(1, alarms());
		assertEquals(1, notifications());

		// Restart and resume bring the screen back before Exit is pressed.
		controller.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		press(back(vertical), "Exit");
		assertTrue(vertical.isFinishing());
		assertTrue(app.isFinishRequested());
		Host.idle(1000);
		assertEquals(1, service.getRemainingTime());
	}

	@Test
	public void openedByAShortcutWhileCountingTheCountdownDialogAsks() {
		// A shortcut asking for 120 000 ms while the countdown runs shows the countdown dialog.
		Intent shortcut = new Intent(app, Vertical.class).putExtra("short_countdown_time", 120000);
		open(new Intent(shortcut));
		// The left button keeps the 10 s countdown, and the dialog does not come back on resume.
		press(vertical.countdownDialog, R.id.auto_vertival_stop_dialog_linear_left);
		assertEquals(10000, service.getAllTime());
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(vertical.countdownDialog.isShowing());
		controller.pause().stop().destroy();

		open(new Intent(shortcut));
		// On a fresh open the right button replaces the countdown with 120 000 ms, and 1 s later
		// about 119 000 remain.
		press(vertical.countdownDialog, R.id.auto_vertival_stop_dialog_linear_right);
		assertEquals(120000, service.getAllTime());
		Host.idle(1000);
		assertEquals(119000, service.getRemainingTime(), 100);
	}

	@Test
	public void withAnAdTheListAndOwnPromptsShowAndOpenTheirDialogs() {
		// The listener stores the requested ad in currentAd, and requestAds uses a throwaway
		// activity, so Vertical finds an ad when it opens.
		SettingsHolder.getInstance().setAdListener(ad -> WheelViewActivity.currentAd = ad);
		SettingsHolder.getInstance().requestAds(Robolectric.buildActivity(Activity.class).get(),
				new HashMap<String, String>());
		open();
		ViewGroup list = vertical.findViewById(R.id.list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.VISIBLE, vertical.findViewById(R.id.own).getVisibility());
		assertTrue(reports().contains("reportListShown") && reports().contains("reportOwnShown"));

		// Clicking the list prompt shows a ListDialog, puts one child in the list and reports the
		// click; the own prompt shows an OwnDialog and reports too.
		click(R.id.list);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ListDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, list.getChildCount());
		assertTrue(lastReport(), lastReport().startsWith("reportListClick"));
		click(R.id.own);
		assertTrue(ShadowDialog.getLatestDialog() instanceof OwnDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(lastReport(), lastReport().startsWith("reportOwnClick"));
	}

	@Test
	public void whileShownThereIsNoNotificationOrAlarmAndTheScreenTimeoutIsTheApps() {
		// The system timeout starts at 30 s and the app's at 600 s.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		app.setScreenTimeout("600000");
		// In the background the countdown keeps the repeating alarm and the notification.
		service.scheduleRepeatingAlarm();
		assertEquals(1, alarms());
		assertEquals(1, notifications());

		open();
		// While shown, the alarm and notification are removed and the app's timeout is applied.
		assertEquals(0, alarms());
		assertEquals(0, notifications());
		assertEquals(600000, screenTimeout());

		controller.pause();
		// Pausing restores the alarm, the notification and the system's 30 000 ms.
		assertEquals(1, alarms());
		assertEquals(1, notifications());
		assertEquals(30000, screenTimeout());
	}
}
