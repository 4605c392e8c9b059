/*
 * Tests the sideways running screen under Robolectric against a live TimerService that
 * VerticalTest.countdown starts with 10 s left before each test. It reuses VerticalTest's helpers
 * for dialogs, reports, alarms and notifications. Each test opens the activity with open, moves
 * the clock with Host.idle, and checks the views, the service and the Ready application together.
 * The @After step clears the static ad fields so no ad carries over into the next test.
 */
package mobi.evnevik.android.timer.control;

import static mobi.evnevik.android.timer.control.VerticalTest.alarms;
import static mobi.evnevik.android.timer.control.VerticalTest.back;
import static mobi.evnevik.android.timer.control.VerticalTest.lastReport;
import static mobi.evnevik.android.timer.control.VerticalTest.notifications;
import static mobi.evnevik.android.timer.control.VerticalTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.autosleep.time.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import mobi.evnevik.android.fw3.SettingsHolder;
import mobi.evnevik.android.timer.Host;
import mobi.evnevik.android.timer.model.Ready;
import mobi.evnevik.android.timer.model.TimerService;

/** The sideways running screen, with a 10 s countdown started as the wheel's start button does. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalTest {
	/**
	 * The same service countdown returned; tests compare its remaining and total time with what
	 * the screen shows.
	 */
	private TimerService service;
	private Ready app;
	private ActivityController<Horizontal> controller;
	private Horizontal horizontal;
	private TextView time;

	@Before
	public void startCountdown() {
		app = (Ready) RuntimeEnvironment.getApplication();
		// countdown moves the clock 5 s forward before starting, so the start time is well past
		// zero.
		service = VerticalTest.countdown();
	}

	@After
	public void dropAd() {
		// currentAd and the ad listener are static and outlive the activity, so they are cleared
		// here.
		WheelViewActivity.currentAd = null;
		SettingsHolder.getInstance().setAdListener(null);
	}

	private void open() {
		// setup runs create, start and resume; the looper idle below then runs the posted first
		// updates before any view is read.
		controller = Robolectric.buildActivity(Horizontal.class).setup();
		horizontal = controller.get();
		time = horizontal.findViewById(R.id.textView_running_horizontal);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private PaintView block() {
		return horizontal.findViewById(R.id.paintviewHorizontal);
	}

	/**
	 * Sends only an ACTION_DOWN, with x taken from half the screen height and y from half the
	 * width; the screen reacts to the down event alone.
	 */
	private void tap() {
		horizontal.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
				app.getScreenHeight() / 2, app.getScreenWidth() / 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Checks four signs of one state together: app status 2 when paused and 1 when running, the
	 * glow colour on the text when paused, the block's colour, and the pause marker visible only
	 * when paused.
	 */
	private void assertPaused(boolean paused) {
		assertEquals(paused ? 2 : 1, app.getStatus());
		assertEquals(paused ? app.getTextGlowColor() : app.getTextColor(), time.getCurrentTextColor());
		assertEquals(paused ? 0x1900f0ff : 0xff00f0ff, block().blockColor);
		assertEquals(paused ? View.VISIBLE : View.INVISIBLE, horizontal.findViewById(R.id.pause_horizontal).getVisibility());
	}

	@Test
	public void showsTheTimeInTheChosenColourAndFontWithABlockThatShrinks() {
		app.setTextColor("pink");
		app.setTypeface(2);
		open();
		assertEquals(app.getTextColor(), time.getCurrentTextColor());
		assertEquals("Amerigo-BT-Roman.ttf", shadowOf(time.getTypeface()).getFontDescription().getFamilyName());
		assertEquals(View.INVISIBLE, horizontal.findViewById(R.id.imageHorizontaltimeplus15s).getVisibility());
		assertPaused(false);
		// The block's total is the whole 10 000 ms countdown.
		assertEquals(10000f, block().total, 0f);

		// After 2 s of the 10 s the text reads 8 s, and the block's remaining is 8000 within 40 ms
		// of repaint lag.
		Host.idle(2000);
		assertEquals("00:00:08", time.getText().toString());
		assertEquals(8000f, block().remaining, 40f);
	}

	@Test
	public void tapsPauseAndResumeTwoWithinTwoSecondsOrOneAsSet() {
		open();
		// With the default setting one tap does nothing alone; a second tap 1.5 s later, under 2
		// s, completes the pair and pauses.
		tap();
		Host.idle(1500);
		assertPaused(false);
		tap();
		assertPaused(true);
		// While paused, 3 s of clock time leave the service's remaining time unchanged and the
		// text matches it.
		long left = service.getRemainingTime();
		Host.idle(3000);
		assertEquals(left, service.getRemainingTime());
		assertEquals(service.getTimeText(), time.getText().toString());

		// The next tap starts a new pair; taps 2 s or more apart make no pair.
		tap();
		// After 2.5 s this tap does not pair with the one before, so it begins a new pair and the
		// screen stays paused until the tap 1 s later.
		Host.idle(2500);
		tap();
		assertPaused(true);
		Host.idle(1000);
		tap();
		assertPaused(false);
		Host.idle(1000);
		// One second of running after the resume takes about 1000 ms off the time saved at the
		// pause.
		assertEquals(left - 1000, service.getRemainingTime(), 100);

		// With "one", every single tap toggles: paused, then running again.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("horizontal_startPause", "one").commit();
		tap();
		assertPaused(true);
		tap();
		assertPaused(false);
	}

	@Test
	public void plusTimeAddsTheChosenAmount() {
		// time_plus shows the plus button, and "2" selects index 2 of both the label array and the
		// seconds array.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("time_plus", true)
				.putString("time_plus_more", "2").commit();
		open();
		TextView plus = horizontal.findViewById(R.id.imageHorizontaltimeplus15s);
		assertEquals(View.VISIBLE, plus.getVisibility());
		assertEquals("+" + app.getResources().getStringArray(R.array.time_plus_more_textview_show)[2], plus.getText().toString());
		// Seconds from the array times 1000 give the milliseconds the click should add.
		int added = 1000 * app.getResources().getIntArray(R.array.time_plus_more_valuesReal)[2];
		long left = service.getRemainingTime();
		plus.performClick();
		// Total and remaining time both grow by the added amount, and the block's total follows.
		assertEquals(10000 + added, service.getAllTime());
		assertEquals(left + added, service.getRemainingTime(), 40);
		assertEquals(10000f + added, block().total, 0f);
		assertEquals(service.getTimeText(), time.getText().toString());
	}

	@Test
	public void switchReportsAndGoesBackToVertical() {
		open();
		// The switch reports with v6=2, where Vertical's switch reports v6=1, then starts Vertical
		// with FLAG_ACTIVITY_CLEAR_TOP and finishes.
		horizontal.findViewById(R.id.switching_horizontalToVertical).performClick();
		assertTrue(lastReport(), lastReport().startsWith("reportEvent") && lastReport().contains("v6=2"));
		Intent next = shadowOf(horizontal).getNextStartedActivity();
		assertEquals(Vertical.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(horizontal.isFinishing());
		// Pausing the finishing screen leaves no alarm scheduled.
		controller.pause();
		assertEquals(0, alarms());
	}

	@Test
	public void backAsksToExitToGoToTheBackgroundOrToCancel() {
		open();
		// The three buttons are found by their text: Cancel changes nothing, Background only moves
		// the task back, and Exit finishes and requests the app to finish.
		press(back(horizontal), "Cancel");
		assertFalse(horizontal.isFinishing());
		assertFalse(shadowOf(horizontal).isTaskMovedToBack());
		press(back(horizontal), "Background");
		assertTrue(shadowOf(horizontal).isTaskMovedToBack());
		assertFalse(horizontal.isFinishing());
		press(back(horizontal), "Exit");
		assertTrue(horizontal.isFinishing());
		assertTrue(app.isFinishRequested());
		Host.idle(1000);
		// An ended countdown shows 1 ms remaining here, not 0.
		assertEquals(1, service.getRemainingTime());
	}

	@Test
	public void timeOverBlinksWhileTheRingTimeLastsThenClosesAndMarksTimeDoneUntilTheNextStart() {
		// With a 3 s ring time, colours sampled 500 ms apart after the end alternate between the
		// time-over colour and the text colour, and the third sample equals the first.
		app.setRingTime("3000");
		app.setTimeOverColor(1);
		open();
		Host.idle(10000);
		int first = time.getCurrentTextColor();
		Host.idle(500);
		int second = time.getCurrentTextColor();
		Host.idle(500);
		assertEquals(first, time.getCurrentTextColor());
		assertTrue(first == app.getTimeOverColor() && second == app.getTextColor()
				|| second == app.getTimeOverColor() && first == app.getTextColor());
		assertFalse(horizontal.isFinishing());
		// 1000 + 2500 = 3500 ms after the end, past the 3000 ms ring time, the screen has closed.
		Host.idle(2500);
		assertTrue(horizontal.isFinishing());
		assertTrue(app.isHorizontalTimeDone());
		controller.pause().stop().destroy();
		// The time-done mark makes a newly set-up Vertical finish at once.
		assertTrue(Robolectric.buildActivity(Vertical.class).setup().get().isFinishing());

		// The wheel's start button clears the mark: the next running screen stays.
		ActivityController<WheelViewActivity> wheel = Robolectric.buildActivity(WheelViewActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The wheel's duration is set directly before its start button is clicked.
		wheel.get().countdownMillis = 5000;
		wheel.get().findViewById(R.id.start_pause).performClick();
		assertFalse(app.isHorizontalTimeDone());
		assertFalse(Robolectric.buildActivity(Vertical.class).setup().get().isFinishing());
	}

	@Test
	public void aTapAtZeroEndsTheCountdownAndMarksClickDone() {
		open();
		// 100 ms past the end, a tap ends the countdown, closes the screen and sets the click-done
		// mark, which also closes the next Vertical at once.
		Host.idle(10100);
		tap();
		assertTrue(horizontal.isFinishing());
		assertTrue(app.isHorizontalClickDone());
		assertEquals(1, service.getRemainingTime());
		controller.pause().stop().destroy();
		assertTrue(Robolectric.buildActivity(Vertical.class).setup().get().isFinishing());
	}

	@Test
	public void whileShownThereIsNoNotificationOrAlarmAndTheScreenTimeoutIsTheApps() {
		// The system timeout starts at 30 s and the app's at 600 s; before the screen opens, the
		// service holds one repeating alarm and one notification.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		app.setScreenTimeout("600000");
		service.scheduleRepeatingAlarm();
		assertEquals(1, alarms());
		assertEquals(1, notifications());

		open();
		// While shown, the alarm and notification are gone and the system timeout is the app's 600
		// 000 ms.
		assertEquals(0, alarms());
		assertEquals(0, notifications());
		assertEquals(600000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));

		controller.pause();
		// Pausing brings back both and restores the system's 30 000 ms.
		assertEquals(1, alarms());
		assertEquals(1, notifications());
		assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
	}
}
