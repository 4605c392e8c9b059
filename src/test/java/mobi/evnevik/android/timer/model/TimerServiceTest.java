/*
 * Robolectric tests that drive TimerService the way the app's screens do, with start, pause,
 * resume and kill helpers that pair each service call with the Ready status change the screens
 * make. Host.idle moves the clock and runs posted work, and Host.fireAlarms runs the scheduled
 * alarms. Assertions read the service's fields, the preferences it writes, notification 1 inflated
 * as the status bar would, the shadow vibrator and the "sendEvent" messages logged under
 * "SettingsHolder". The start sound and the service's Timer run on their own threads, so
 * joinRingThreads and drainTimer wait for them before checking what they post.
 */
package mobi.evnevik.android.timer.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.autosleep.time.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import mobi.evnevik.android.timer.Host;
import mobi.evnevik.android.timer.control.Horizontal;
import mobi.evnevik.android.timer.control.Vertical;
import mobi.evnevik.android.timer.control.WheelViewActivity;

/**
 * TimerService as the app's screens drive it through its binder (the calls are the ones the
 * screens' listeners make), with the host's alarms and broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {
	/**
	 * One day in milliseconds, the most the total and the remaining time reach after addTime.
	 */
	private static final long DAY = 86400000L;
	/**
	 * The broadcast action that the tests send to press the notification's button.
	 */
	private static final String CLICK = "mobi.evnevik.android.timer.click_button";
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** What the wheel's start button does. */
	private static void start(TimerService service, long millis) {
		// The duration must be set before startTimer; idling for 0 ms then runs the messages the
		// start posted.
		service.setDuration(millis);
		service.startTimer();
		service.readyState.setStatusStart();
		Host.idle(0);
	}

	private static void pause(TimerService service) {
		service.pauseTimer();
		service.readyState.setStatusPause();
	}

	private static void resume(TimerService service) {
		service.resumeTimer();
		service.readyState.setStatusStart();
	}

	/** What the end of the process does: the looper's messages go, and Ready starts anew. */
	private static void kill(TimerService service) {
		// After onDestroy the engine is cancelled and Ready's status set to 3, so the next
		// Host.service() has only what was stored to go on.
		service.onDestroy();
		service.timerEngine.cancel();
		service.readyState.setStatus(3);
	}

	/** Waits for the start sound's threads, which post their next play to the main looper. */
	private static void joinRingThreads() throws InterruptedException {
		// Joins every live AlarmRingThread, each for at most 5 s, so a stuck thread fails a later
		// assertion instead of hanging the test.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof AlarmRingThread) {
				thread.join(5000);
			}
		}
	}

	/** Waits until the service's Timer thread has run the tasks scheduled before. */
	private static void drainTimer(TimerService service) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		// A Timer runs its tasks one at a time on one thread, so once this zero-delay task has
		// counted down, the tasks already due have run; await fails after 5 s.
		service.timer.schedule(new TimerTask() {
			@Override
			public void run() {
				done.countDown();
			}
		}, 0L);
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	private Notification notification() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
	}

	/** The notification's views as the status bar shows them. */
	private View shown() {
		// Applies the notification's RemoteViews into a FrameLayout, giving real views to read
		// text and visibility from.
		return notification().contentView.apply(app, new FrameLayout(app));
	}

	private String opens() {
		// The class of the activity that a tap on the notification would start.
		return shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int visibility(View view, int id) {
		return view.findViewById(id).getVisibility();
	}

	private ShadowVibrator vibrator() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
	}

	/** The usage reports sent to the SDK. */
	private static List<String> usageReports() {
		List<String> reports = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SettingsHolder")) {
			if (item.msg.startsWith("sendEvent ")) {
				reports.add(item.msg);
			}
		}
		return reports;
	}

	@Test
	public void countsDownWithTheTextRoundedUpAndRepeatsTheStartSoundUntilStopped() throws Exception {
		TimerService service = Host.service();
		start(service, 90000);
		joinRingThreads();
		// With no start-sound setting stored, the sound is alarm2 and a start puts alarmState at
		// 1.
		ShadowMediaPlayer sound = shadowOf(service.mediaPlayerAlarmSound);
		assertEquals(R.raw.alarm2, sound.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
		assertEquals(1, service.alarmState);

		Host.idle(500);
		// 89500 ms left still reads 00:01:30, because the text rounds up to whole seconds.
		assertEquals(89500, service.getRemainingTime());
		assertEquals("00:01:30", service.getTimeText());
		Host.idle(500);
		joinRingThreads();
		// After the first second the next play has begun, and alarmState is 2.
		assertEquals(2, service.alarmState);

		service.stopStartAlarm();
		Host.idle(1000);
		joinRingThreads();
		// Stopping the start sound moves alarmState to 5 and leaves no message of type 0 pending.
		assertEquals(5, service.alarmState);
		assertFalse(service.handler.hasMessages(0));
	}

	@Test
	public void startSoundFollowsItsSettingsEndsAfterFivePlaysAndZeroDurationStartsNothing()
			throws Exception {
		// A choice of "1" makes the start sound alarm1.
		prefs.edit().putString("ring_time_start_choose", "1").commit();
		TimerService service = Host.service();
		// A zero duration sets a total of 0, stores no stopTime and creates no player, and
		// scheduling the alarm then posts no notification.
		service.setDuration(0);
		assertEquals(0, service.getAllTime());
		assertFalse(prefs.contains("stopTime"));
		assertNull(service.mediaPlayerAlarmSound);
		service.scheduleRepeatingAlarm();
		assertNull(notification());

		start(service, 60000);
		// Six rounds of one second each cover the five plays, after which the state is 5 and no
		// further play is pending.
		for (int i = 0; i < 6; i++) {
			joinRingThreads();
			Host.idle(1000);
		}
		assertEquals(R.raw.alarm1, shadowOf(service.mediaPlayerAlarmSound).getSourceResId());
		assertEquals(5, service.alarmState);
		assertFalse(service.handler.hasMessages(0));

		// With the start sound turned off, a start leaves alarmState at 5 and schedules no play.
		prefs.edit().putBoolean("ring_time_start", false).commit();
		start(service, 60000);
		joinRingThreads();
		assertEquals(5, service.alarmState);
		assertFalse(service.handler.hasMessages(0));
	}

	@Test
	public void pauseHoldsTheRemainingTimeAndResumeGoesOnFromIt() {
		TimerService service = Host.service();
		start(service, 60000);
		Host.idle(10000);
		pause(service);
		Host.idle(5000);
		// Ten seconds running and five paused leave 50000 ms, which is also stored as pauseTime;
		// one second after resuming, 49000 remain.
		assertEquals(50000, service.getRemainingTime());
		assertEquals(50000, prefs.getLong("pauseTime", 0));
		resume(service);
		Host.idle(1000);
		assertEquals(49000, service.getRemainingTime());
	}

	@Test
	public void addTimeGrowsRemainingAndTotalUpTo24HoursAndStoresTheEnginesStopTime() {
		TimerService service = Host.service();
		start(service, 60000);
		Host.idle(10000);
		service.addTime(15000);
		// 50000 ms left plus 15000 gives 65000, the total grows from 60000 to 75000, and stopTime
		// is now plus the remaining time.
		assertEquals(65000, service.getRemainingTime());
		assertEquals(75000, service.getAllTime());
		assertEquals(SystemClock.elapsedRealtime() + 65000, prefs.getLong("stopTime", 0));
		Host.idle(1000);
		assertEquals(64000, service.getRemainingTime());

		pause(service);
		Host.idle(0);
		// Added while paused, 64000 + 15000 = 79000, and one second after resuming 78000 remain.
		service.addTime(15000);
		resume(service);
		Host.idle(1000);
		assertEquals(78000, service.getRemainingTime());

		// 78 s left: a day less 70 s passes the cap by 8 s.
		service.addTime((int) DAY - 70000);
		// The total, the remaining time and the stored allTime all stop at DAY.
		assertEquals(DAY, service.getAllTime());
		assertEquals(DAY, service.getRemainingTime());
		assertEquals(DAY, prefs.getLong("allTime", 0));
		assertEquals(SystemClock.elapsedRealtime() + DAY, prefs.getLong("stopTime", 0));
		Host.idle(1000);
		assertEquals("24:00:00", service.getTimeText());
	}

	@Test
	public void restartBeginsAgainAndFinishAndResetStopTheCount() throws Exception {
		TimerService service = Host.service();
		start(service, 60000);
		// The start sound is stopped here, so the start sound that restart plays again shows up as
		// alarmState 1.
		service.stopStartAlarm();
		Host.idle(20000);
		service.restartTimer();
		// Restart puts the remaining time back to the full 60000.
		assertEquals(60000, service.getRemainingTime());
		joinRingThreads();
		assertEquals(1, service.alarmState);
		Host.idle(1000);
		assertEquals(59000, service.getRemainingTime());

		service.finishTimer();
		Host.idle(5000);
		// After finish the count holds at 1 ms and does not reach 0.
		assertEquals(1, service.getRemainingTime());

		start(service, 60000);
		service.scheduleRepeatingAlarm();
		assertNotNull(notification());
		// Reset also holds the count at 1 ms, removes the notification and leaves no scheduled
		// alarm.
		service.resetTimer();
		Host.idle(5000);
		assertEquals(1, service.getRemainingTime());
		assertNull(notification());
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void timeOverRingsVibratesReportsAndBringsTheWheelForward() throws Exception {
		TimerService service = Host.service();
		start(service, 5000);
		service.scheduleRepeatingAlarm();
		Host.idle(5000);
		// When the 5 s run out, the service holds a wake lock, plays the ring sound, vibrates
		// 500/500 ms repeating from index 2, and sends one usage report.
		assertEquals(0, service.getRemainingTime());
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		assertEquals(R.raw.ring, shadowOf(service.ringPlayer).getSourceResId());
		assertTrue(service.ringPlayer.isPlaying());
		assertTrue(vibrator().isVibrating());
		assertArrayEquals(new long[] { 500, 500, 500, 500 }, vibrator().getPattern());
		assertEquals(2, vibrator().getRepeat());
		assertEquals(1, usageReports().size());

		// The intent that brings the wheel forward comes from the Timer thread, so the test waits
		// for that thread before reading it.
		drainTimer(service);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(WheelViewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("startFromBackground", false));
		assertTrue(service.readyState.isActive());

		// finishTimer releases the wake lock taken at time over.
		service.finishTimer();
		assertFalse(wakeLock.isHeld());
	}

	@Test
	public void timeOverRingsAndVibratesOnlyWhenEnabledAndAsChosen() throws Exception {
		// Ring choice "3" selects sound3, and vibrate choice "1" selects the 100/700 ms pattern.
		prefs.edit().putString("ring_choose", "3").putString("vibrate_choose", "1").commit();
		TimerService service = Host.service();
		start(service, 1000);
		Host.idle(1000);
		assertEquals(R.raw.sound3, shadowOf(service.ringPlayer).getSourceResId());
		assertTrue(service.ringPlayer.isPlaying());
		assertArrayEquals(new long[] { 100, 700, 100, 700 }, vibrator().getPattern());

		// With ring and vibration turned off, the next time over plays nothing and does not
		// vibrate.
		service.readyState.setRingEnabled(false);
		service.readyState.setVibrateEnabled(false);
		service.pauseRingtone();
		service.stopVibration();
		service.restartTimer();
		Host.idle(1000);
		assertEquals(0, service.getRemainingTime());
		assertFalse(service.ringPlayer.isPlaying());
		assertFalse(vibrator().isVibrating());
		drainTimer(service);
	}

	@Test
	public void theRepeatingAlarmAdvancesTheEngineOnlyWhileRunningAndEndsTheRingAfterItsTime()
			throws Exception {
		TimerService service = Host.service();
		// Robolectric's looping player slows down on every loop of a short sound: this ring
		// outlasts the ring time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// A 10 s ring time, which the 60 s ring outlasts.
		service.readyState.setRingTime("10000");
		start(service, 5000);
		service.scheduleRepeatingAlarm();
		// While paused, the fired alarms leave the remaining time at 5000 across 2 s.
		pause(service);
		Host.idle(0);
		Host.fireAlarms();
		Host.idle(2000);
		assertEquals(5000, service.getRemainingTime());

		resume(service);
		Host.idle(5000);
		// After time over, each alarm firing switches the notification's time text between the two
		// colours.
		Host.fireAlarms();
		assertEquals(-31744, ((TextView) shown().findViewById(R.id.texttime)).getCurrentTextColor());
		Host.fireAlarms();
		assertEquals(-1, ((TextView) shown().findViewById(R.id.texttime)).getCurrentTextColor());

		// One millisecond past the ring time the ring still plays, and the next alarm stops ring
		// and vibration and removes the notification.
		Host.idle(10001);
		assertTrue(service.ringPlayer.isPlaying());
		Host.fireAlarms();
		assertFalse(service.ringPlayer.isPlaying());
		assertFalse(vibrator().isVibrating());
		assertNull(notification());
		drainTimer(service);
	}

	@Test
	public void theUsageReportNamesTheScreenAndStopsOnceTheDailyLimitIsPassed() throws Exception {
		TimerService service = Host.service();
		service.readyState.setVerticalShown(true);
		// With today's date and a count of 40 stored, this time over still sends its report, which
		// carries v5=3 while Vertical is marked shown; the next time over sends none.
		prefs.edit().putString("ana_exc_dt", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
				.putInt("ana_exc_cou", 40).commit();
		start(service, 1000);
		Host.idle(1000);
		assertEquals(1, usageReports().size());
		assertTrue(usageReports().get(0).contains("v5=3"));

		service.restartTimer();
		Host.idle(1000);
		assertEquals(0, service.getRemainingTime());
		assertEquals(1, usageReports().size());
		drainTimer(service);
		// With Vertical marked shown, time over starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void notificationShowsTimeAndStatusAndItsButtonPausesAndResumes() throws Exception {
		TimerService service = Host.service();
		start(service, 60000);
		service.scheduleRepeatingAlarm();
		Host.idle(10000);
		View view = shown();
		assertEquals("00:00:51", text(view, R.id.texttime));
		assertEquals(app.getString(R.string.notification_running), text(view, R.id.textnotifi));
		assertEquals(View.VISIBLE, visibility(view, R.id.noticicationPause));
		assertEquals(View.INVISIBLE, visibility(view, R.id.noticicationStart));
		assertEquals(Vertical.class.getName(), opens());

		// The button's broadcast pauses the count, which holds at 50000 over 5 s, and the
		// notification switches its status text and its pause and start buttons.
		app.sendBroadcast(new Intent(CLICK));
		Host.idle(5000);
		assertEquals(50000, service.getRemainingTime());
		view = shown();
		assertEquals(app.getString(R.string.notification_text_pause), text(view, R.id.textnotifi));
		assertEquals(View.INVISIBLE, visibility(view, R.id.noticicationPause));
		assertEquals(View.VISIBLE, visibility(view, R.id.noticicationStart));

		// A second broadcast resumes the count, and one second later 49000 remain.
		app.sendBroadcast(new Intent(CLICK));
		Host.idle(1000);
		assertEquals(49000, service.getRemainingTime());
		view = shown();
		assertEquals(app.getString(R.string.notification_text_running), text(view, R.id.textnotifi));
		assertEquals(View.VISIBLE, visibility(view, R.id.noticicationPause));

		service.cancelAlarm();
		assertNull(notification());
	}

	@Test
	public void notificationOpensTheScreenByStateAndShowsOnlyWithNoScreenShownAndWhenOn() {
		prefs.edit().putBoolean("notificationRing", true).putString("notificationRing_choose", "1")
				.putBoolean("notificationVibrator", true).putString("notification_vibrate_choose", "3")
				.commit();
		TimerService service = Host.service();
		// While Horizontal is shown, no notification is posted.
		service.readyState.setHorizontalShown(true);
		start(service, 60000);
		service.scheduleRepeatingAlarm();
		assertNull(notification());

		service.readyState.setHorizontalShown(false);
		pause(service);
		// With orientation 2 and the count paused, the notification opens Horizontal, plays
		// notification_sound1 and vibrates 200/900 once, since -1 means no repeat.
		service.setOrientation(2);
		service.scheduleRepeatingAlarm();
		View view = shown();
		assertEquals(app.getString(R.string.notification_pause), text(view, R.id.textnotifi));
		assertEquals(View.VISIBLE, visibility(view, R.id.noticicationStart));
		assertEquals(View.INVISIBLE, visibility(view, R.id.noticicationPause));
		assertEquals(Horizontal.class.getName(), opens());
		assertEquals(R.raw.notification_sound1, shadowOf(service.notificationRingPlayer).getSourceResId());
		assertTrue(service.notificationRingPlayer.isPlaying());
		assertArrayEquals(new long[] { 200, 900, 200, 900 }, vibrator().getPattern());
		assertEquals(-1, vibrator().getRepeat());

		// With no time left, the notification opens the wheel and hides both of its buttons.
		service.setRemainingTime(0);
		service.scheduleRepeatingAlarm();
		view = shown();
		assertEquals(WheelViewActivity.class.getName(), opens());
		assertEquals(View.INVISIBLE, visibility(view, R.id.noticicationStart));
		assertEquals(View.INVISIBLE, visibility(view, R.id.noticicationPause));

		// With the notification setting off, scheduling again posts nothing.
		prefs.edit().putBoolean("notification", false).commit();
		service.cancelAlarm();
		service.scheduleRepeatingAlarm();
		assertNull(notification());
	}

	@Test
	public void aNewServiceRestoresARunningCountAPausedOneAndNoStoppedOne() {
		TimerService first = Host.service();
		start(first, 60000);
		Host.idle(10000);
		kill(first);
		Host.idle(5000);
		TimerService second = Host.service();
		Host.idle(1000);
		// The count keeps running while no service exists: 60000 minus 10 s before the kill, 5 s
		// without a service and 1 s after leaves 44000, and the notification comes back.
		assertEquals(44000, second.getRemainingTime());
		assertEquals(60000, second.getAllTime());
		assertNotNull(notification());

		pause(second);
		Host.idle(0);
		kill(second);
		Host.idle(5000);
		TimerService third = Host.service();
		Host.idle(5000);
		// A paused count survives the kill and 10 s of waiting unchanged, and resumes from 44000.
		assertEquals(44000, third.getRemainingTime());
		assertEquals("00:00:45", third.getTimeText());
		resume(third);
		Host.idle(1000);
		assertEquals(43000, third.getRemainingTime());

		third.readyState.setStatusStop();
		kill(third);
		// A count whose status was stopped before the kill is not restored.
		assertEquals(0, Host.service().getRemainingTime());
	}

	@Test
	public void silencingTheRingerShowsTheMuteToastOnlyWhileRunning() {
		TimerService service = Host.service();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		start(service, 60000);
		pause(service);
		// Switching to silent while paused shows no toast; the same broadcast while running shows
		// the mute toast.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		Host.idle(0);
		assertEquals(0, ShadowToast.shownToastCount());

		resume(service);
		app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		Host.idle(0);
		assertEquals(app.getString(R.string.service_mode_change_mute), ShadowToast.getTextOfLatestToast());
	}
}
