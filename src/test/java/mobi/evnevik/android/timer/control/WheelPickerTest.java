/*
 * Robolectric tests that open WheelViewActivity the way the app launches it and drive it with
 * synthetic touches, key events and clicks. They check the countdown the wheels compute, which
 * screen a start opens, and the state of the TimerService that Host hands out. open builds the
 * activity through every setup step and then idles the main looper, so work posted while it starts
 * runs before any assertion. drag steps the shadow clock until no wheel listener is scrolling.
 * reports gathers what was logged under "SettingsHolder", so a test can check what was sent or
 * that nothing was.
 */
package mobi.evnevik.android.timer.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autosleep.time.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import mobi.evnevik.android.timer.Host;
import mobi.evnevik.android.timer.WheelView;
import mobi.evnevik.android.timer.model.Ready;
import mobi.evnevik.android.timer.model.TimerService;

/**
 * The wheel picker as the app opens it: the wheels, start, the settings strip, Back's exit dialog,
 * time over from the background, the shortcut's countdown, the Test forwarder and the ad request.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelPickerTest {
	private Application app;
	private TimerService service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Later assertions read the countdown's total and remaining time from this service rather
		// than from the activity.
		service = Host.service();
	}

	private static WheelViewActivity open(Intent intent) {
		// setup() carries the activity through create, start and resume; idling the main looper
		// then runs the messages those steps posted.
		WheelViewActivity activity = Robolectric.buildActivity(WheelViewActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private WheelViewActivity open() {
		return open(new Intent(app, WheelViewActivity.class));
	}

	/**
	 * A finger put down mid-wheel and moved by dy in ten steps, then lifted at once (a fling) or
	 * after a rest (a drag); returns when the wheel has settled.
	 */
	private static void drag(WheelViewActivity activity, int wheelId, int dy, boolean fling) {
		View wheel = activity.findViewById(wheelId);
		long t = SystemClock.uptimeMillis();
		// The touch starts at the wheel's centre, and each move adds a tenth of dy 10 ms apart, so
		// with dy 100 the finger is at y+10, y+20 … y+100 by t+100.
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		// The drag rests 400 ms at its end point before lifting at t+510, so its speed at lift is
		// near zero; the fling lifts at t+110, 10 ms after its last move, while still moving.
		if (!fling) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, fling ? t + 110 : t + 510, MotionEvent.ACTION_UP, x, y + dy, 0));
		// WheelHandler posts its scroller steps back to back, as fast as the device runs them: the
		// clock has to move between steps for the scroll to end.
		for (int i = 0; i < 1000 && (activity.hourListener.scrolling || activity.minuteListener.scrolling
				|| activity.secondListener.scrolling); i++) {
			// Each step adds 16 ms and runs a single posted task, for at most 1000 steps, so a
			// wheel that never settles fails the assertion below instead of looping forever.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertFalse("the wheel settles", activity.secondListener.scrolling || activity.minuteListener.scrolling
				|| activity.hourListener.scrolling);
	}

	private static int item(WheelViewActivity activity, int wheelId) {
		return ((WheelView) activity.findViewById(wheelId)).getCurrentItem();
	}

	private static Bitmap startIcon(WheelViewActivity activity) {
		return ((BitmapDrawable) activity.startPauseView.getDrawable()).getBitmap();
	}

	/**
	 * Joins, one per line, each "SettingsHolder" message that starts with the method name and a
	 * space; an empty string means the method sent nothing.
	 */
	private static String reports(String method) {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SettingsHolder")) {
			if (item.msg.startsWith(method + " ")) {
				sb.append(item.msg).append('\n');
			}
		}
		return sb.toString();
	}

	/**
	 * Depth-first search for the first TextView whose text equals the given string; it returns
	 * null when the tree has none.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void wheelsWrapTurnSettleAndRecomputeTheDuration() {
		WheelViewActivity activity = open();
		// A fresh picker stands at 00:00:00, so the countdown is 0 and the start button shows its
		// dark icon.
		assertEquals(0L, activity.countdownMillis);
		assertSame(activity.ready.getStartDarkIcon(), startIcon(activity));

		// The same drag moves every wheel by the same number of items: down from 00 it wraps to the
		// end of 60 seconds and of 24 hours, up it counts the minutes on.
		drag(activity, R.id.clockadd_second, 100, false);
		// A 100 px drag down wraps the seconds wheel back from 00; if it lands on 55, steps is 5
		// and the countdown is 55000 ms.
		int steps = 60 - item(activity, R.id.clockadd_second);
		assertTrue(steps > 0 && steps < 10);
		assertEquals(1000L * (60 - steps), activity.countdownMillis);
		assertSame(activity.ready.getStartIcon(), startIcon(activity));
		drag(activity, R.id.clockadd_hour, 100, false);
		// The same drag on the hour wheel wraps it to 24 - steps, for example 19.
		assertEquals(24 - steps, item(activity, R.id.clockadd_hour));
		drag(activity, R.id.clockadd_minutes, -100, false);
		assertEquals(steps, item(activity, R.id.clockadd_minutes));
		// With steps 5 this is 55 + 300 + 3600 × 19 = 68755 s, so 68755000 ms.
		assertEquals(1000L * ((60 - steps) + 60 * steps + 3600 * (24 - steps)), activity.countdownMillis);

		// A fling of the same length turns the wheel further, and it too settles on an item.
		drag(activity, R.id.clockadd_minutes, -100, true);
		// The minute wheel already stood at steps, so landing above 2 × steps means the fling
		// moved it further than a drag of the same length does.
		assertTrue(item(activity, R.id.clockadd_minutes) > 2 * steps);
		assertEquals(1000L * (item(activity, R.id.clockadd_second) + 60 * item(activity, R.id.clockadd_minutes)
				+ 3600 * item(activity, R.id.clockadd_hour)), activity.countdownMillis);
	}

	@Test
	public void startRunsTheCountdownInTheStoredOrientationAndRefusesZero() {
		WheelViewActivity activity = open();
		// With a zero countdown a click starts no screen and sets no total on the service.
		activity.startPauseView.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0L, service.getAllTime());

		// The done marks of an earlier Horizontal run would close the running screen at once.
		activity.ready.setHorizontalClickDone(true);
		activity.ready.setHorizontalTimeDone(true);
		drag(activity, R.id.clockadd_minutes, -100, false);
		long duration = activity.countdownMillis;
		activity.startPauseView.performClick();
		// With no stored "horizontalOrVertical" the start opens Vertical and clears both
		// Horizontal done marks.
		assertEquals(Vertical.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(activity.ready.isHorizontalClickDone() || activity.ready.isHorizontalTimeDone());
		assertEquals(duration, service.getAllTime());
		// One second on, the remaining time is below the duration but within 2 s of it.
		Host.idle(1000);
		assertTrue(service.getRemainingTime() < duration && service.getRemainingTime() > duration - 2000);

		// Storing 2 makes the next start open Horizontal instead.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("horizontalOrVertical", 2).commit();
		activity.startPauseView.performClick();
		assertEquals(Horizontal.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTapInTheTopRightStripOpensSettingOnceTheServiceIsBound() {
		WheelViewActivity activity = open();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A tap at (10, 5) in the top-left corner does nothing, while one 5 px from the right edge
		// opens Setting.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, width - 5, 5, 0));
		assertEquals(Setting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// A tap before the service has connected does nothing.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, TimerService.class));
		// The service is now declared unbindable, so this picker never connects.
		activity = open();
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, width - 5, 5, 0));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backAsksBeforeExitAndExitReportsTheTimeSpent() {
		WheelViewActivity activity = open();
		// Five seconds pass before Back so the exit report has a measurable time spent.
		Host.idle(5000);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View content = dialog.getWindow().getDecorView();
		// This exit dialog has no "Background" choice.
		assertNull(find(content, "Background"));
		find(content, "Cancel").performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		// Cancel closes the dialog, keeps the picker and sends no report.
		assertEquals("", reports("sendParams"));

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Exit").performClick();
		assertTrue(activity.isFinishing());
		String report = reports("sendParams");
		// Takes the digits after "v3=" from the report; the test expects 5000 to 5499 ms, matching
		// the five seconds idled before Back, and also "v19=2" in the same report.
		long spent = Long.parseLong(report.replaceAll("(?s).*v3=(\\d+).*", "$1"));
		assertTrue(report, spent >= 5000 && spent < 5500 && report.contains("v19=2"));
	}

	@Test
	public void timeOverInTheBackgroundShowsTheDialogUntilTapped() throws Exception {
		// Stores a 60 s screen-off timeout, so the test can watch the shown dialog lower it to
		// 15000 and a pause put it back.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
		// A countdown started from a shown picker runs out (the shown screen keeps the service from
		// bringing the app forward itself); the user has left the picker.
		((Ready) app).setRingTime("3000");
		ActivityController<WheelViewActivity> first = Robolectric.buildActivity(WheelViewActivity.class,
				new Intent(app, WheelViewActivity.class)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		drag(first.get(), R.id.clockadd_second, -40, false);
		first.get().startPauseView.performClick();
		MediaPlayer[] ring = new MediaPlayer[1];
		// Keeps the next MediaPlayer created, which is the time-over ring, to check later whether
		// it plays.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> ring[0] = player);
		// The clock runs 100 ms past the countdown's end, and then the first picker is paused and
		// stopped as when the user leaves it.
		Host.idle(first.get().countdownMillis + 100);
		first.pause().stop();
		Vibrator vibrator = (Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE);
		assertEquals(0L, service.getRemainingTime());
		assertTrue(shadowOf(vibrator).isVibrating());

		// The time-over intent brings the picker forward.
		ActivityController<WheelViewActivity> controller = Robolectric.buildActivity(WheelViewActivity.class,
				new Intent(app, WheelViewActivity.class).putExtra("startFromBackground", true)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		WheelViewActivity activity = controller.get();
		assertTrue(activity.timeOverDialog.isShowing());
		// While the time-over dialog is up the timeout is 15000; pausing restores the stored
		// 60000.
		assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
		controller.pause();
		assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ring[0].isPlaying());

		// The system's repeating alarm ends ring and vibration at the ring time; the dialog stays.
		Host.idle(2000);
		Host.fireAlarms();
		Host.idle(2000);
		Host.fireAlarms();
		assertTrue(activity.timeOverDialog.isShowing());
		assertFalse(ring[0].isPlaying());
		assertFalse(shadowOf(vibrator).isVibrating());

		// Tapping the dialog's view closes it and clears the service's ring timestamp, so the
		// alarms that fire afterwards start neither ring nor vibration.
		activity.timeOverDialog.findViewById(R.id.timeover_view).performClick();
		assertFalse(activity.timeOverDialog.isShowing());
		assertEquals(0L, service.getRingTimestamp());
		Host.idle(5000);
		Host.fireAlarms();
		assertFalse(ring[0].isPlaying());
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void aShortcutStartsACountdownOfItsLength() {
		// The shortcut's 90000 ms extra starts the countdown at once in Vertical, and such a
		// launch makes no ad request.
		WheelViewActivity activity = open(new Intent(app, WheelViewActivity.class).putExtra("short_countdown_time", 90000));
		assertEquals(Vertical.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(90000L, service.getAllTime());
		assertEquals("", reports("requestAds"));
	}

	@Test
	public void testForwardsToThePickerOnceAndClosesOnReturn() {
		ActivityController<mobi.evnevik.android.timer.control.Test> controller = Robolectric.buildActivity(
				mobi.evnevik.android.timer.control.Test.class, new Intent().putExtra("from", "x")).setup();
		// Test forwards to the picker and passes on its "from" extra unchanged.
		Intent forward = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(WheelViewActivity.class.getName(), forward.getComponent().getClassName());
		assertEquals("x", forward.getStringExtra("from"));
		// Opening the picker from that intent is what makes a second start of Test below only
		// finish itself.
		open(forward);

		// While the picker is up, another start of Test only closes it.
		mobi.evnevik.android.timer.control.Test again = Robolectric.buildActivity(
				mobi.evnevik.android.timer.control.Test.class).setup().get();
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());

		assertFalse(controller.get().isFinishing());
		// Coming back to Test through restart finishes it.
		controller.pause().stop().restart();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void aPlainLaunchRequestsAdsAndKeepsTheAd() {
		// currentAd is static, so it is cleared first to show that this launch stores one.
		WheelViewActivity.currentAd = null;
		open(new Intent(app, WheelViewActivity.class).putExtra("from", "tcu3.notifycku"));
		// A "from" value ending in "notifycku" puts isnotifycku=1 in the ad request.
		assertTrue(reports("requestAds").contains("isnotifycku=1"));
		assertNotNull(WheelViewActivity.currentAd);
	}
}
