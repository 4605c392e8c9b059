/*
 * This service keeps the countdown's figures and leaves the ticking to TimerEngine. Around the
 * countdown it drives the start sound, the ring, vibration and the status-bar notification.
 * onCreate restores a running or paused countdown from SharedPreferences (stopTime, allTime,
 * pauseTime, status) and then schedules a repeating broadcast to AlarmReceiver, which calls
 * timerEngine.postTick while running. setDuration, addTime, pauseTimer and setOrientation write
 * those same keys, so a later onCreate can pick the countdown up again. The static helpers,
 * ServiceEventReceiver, ServiceHandler and TimeoutTask all take the service and act on its
 * package-visible fields.
 */
package mobi.evnevik.android.timer.model;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.autosleep.time.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import mobi.evnevik.android.fw3.SettingsHolder;
import mobi.evnevik.android.timer.DailyExceptionLimit;
import mobi.evnevik.android.timer.control.Horizontal;
import mobi.evnevik.android.timer.control.Vertical;
import mobi.evnevik.android.timer.control.WheelViewActivity;

public class TimerService extends Service {
	int notificationIconRes;
	boolean alarmEnabled, screenOn, notificationShown;
	TimerEngine timerEngine;
	Ready readyState;
	Notification notification;
	NotificationManager notificationManager;
	SharedPreferences preferences;
	RemoteViews notificationViews;
	AlarmManager alarmManager;
	Vibrator vibrator;
	/**
	 * onBind returns this same binder for every bind.
	 */
	private final IBinder binder = new ServiceBinder(this);
	long[] steadyVibratePattern, shortPulseVibratePattern, longPulseVibratePattern;
	StringBuilder timeText;
	String wakeLockTag;
	PowerManager.WakeLock wakeLock;
	TelephonyManager telephonyManager;
	BroadcastReceiver eventReceiver;
	Handler handler;
	TimerTask timeoutTask;
	Timer timer;
	/**
	 * playStartAlarm sets this to 0 when a start sound begins; stopStartAlarm, which onDestroy
	 * also calls, sets it to 5.
	 */
	int alarmState = 0;
	/**
	 * blinkNotificationTime flips this between 0 and 1 to pick the time text colour.
	 */
	int blinkState;
	int orientation;
	PowerManager powerManager;
	
	
	/**
	 * Full length in ms of the current countdown, saved under allTime. addTime caps it at 86400000
	 * (24 hours).
	 */
	long allTime;
	/**
	 * Remaining ms as the service knows it, set by setRemainingTime, setDuration, addTime and
	 * restartTimer. postNotification treats 0 as the case that opens WheelViewActivity.
	 */
	long countTime;
	/**
	 * The elapsedRealtime value at which playStartAlarm last began the start sound.
	 */
	long ringStartTime;
	/**
	 * Base of the ring window: playRing and vibrateOnTick act only while elapsedRealtime minus
	 * this is below readyState.getRingTime(). startTimer, restartTimer and finishTimer reset it to
	 * 0.
	 */
	long ringTimestamp;

	long hours;
	long minutes;
	long seconds;
	
	boolean ringerMuted;
	AudioManager audioManager;
	
	/**
	 * Looping ring that createRingPlayer builds and playRing starts.
	 */
	MediaPlayer ringPlayer;
	
	
	/**
	 * Start-of-countdown sound that playStartAlarm loads and playAlarmSound rewinds and plays.
	 */
	MediaPlayer mediaPlayerAlarmSound;
	
	/**
	 * Bundled sound for notification sound choices 1 to 4, played by postNotification after it
	 * posts.
	 */
	MediaPlayer notificationRingPlayer;
	
	
	/**
	 * These codes are stored in Ready and in preferences under status. ServiceEventReceiver
	 * compares against the literals 1 and 2 for them.
	 */
	final int STATE_RUNNING = 1;
	final int STATE_PAUSED = 2;
	final int STATE_STOPPED = 3;
	
	/**
	 * Only plain fields are set here. System services and preferences need a live Context, so
	 * onCreate fetches them.
	 */
	public TimerService() {
		ringerMuted = false;
		wakeLockTag = "service_wakelock";
		alarmEnabled = true;
		orientation = 1;
		// Vibrator reads each pattern as alternating off and on times in ms, starting with the
		// delay before the first vibration.
		steadyVibratePattern = new long[] { 500, 500, 500, 500 };
		shortPulseVibratePattern = new long[] { 100, 700, 100, 700 };
		longPulseVibratePattern = new long[] { 200, 900, 200, 900 };
		timeText = new StringBuilder();
		timeoutTask = null;
		timer = new Timer();
		notificationShown = false;
		screenOn = false;
		blinkState = 0;
		// Both objects keep this reference. The receiver is registered in onCreate and
		// unregistered in onDestroy.
		eventReceiver = new ServiceEventReceiver(this);
		handler = new ServiceHandler(this);
	}
	
	
	
	@Override	
	public IBinder onBind(Intent intent) {
		Log.e("TimerService", "onBind");
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("TimerService", "onCreate111111111111");
		SettingsHolder.init(this);
		
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		telephonyManager.listen(CallStateListenerFactory.create(),
				PhoneStateListener.LISTEN_CALL_STATE);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Log.e("TimerService", "onCreate");
		// The Application object is cast to Ready, so the app's Application class must be Ready.
		// Status and screen flags live there and last as long as the process, not just this
		// service.
		readyState = (Ready) getApplication();
		timerEngine = new TimerEngine(this);
		// AlarmReceiver reads this static on each delivery, so it is set before
		// scheduleRepeatingAlarm below can start alarms.
		AlarmReceiver.service = this;
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		Log.e("TimerService", "onStart");
		long tempstopTime;
		
		tempstopTime = preferences.getLong("stopTime", 0);
		allTime = preferences.getLong("allTime", 0);
		orientation = preferences.getInt("horizontalOrVertical", 1);
		// A stored countdown is restored only when both stopTime and allTime are non-zero.
		// stopTime is an elapsedRealtime value, so it is relative to the current boot.
		if (tempstopTime != 0 && allTime != 0) {

			readyState.setStatus(preferences.getInt("status", STATE_RUNNING));
			switch (readyState.getStatus()) {
			case STATE_RUNNING:
				// Remaining time is the stored end point minus now. For example, stopTime 100000
				// at elapsedRealtime 40000 gives 60000 ms; an end point already passed gives a
				// negative value.
				countTime = tempstopTime - SystemClock.elapsedRealtime();
				
				timerEngine.setMillisInFuture(allTime);
				startTimer();
				// The stored end point is set after startTimer, so it is the last stop time the
				// engine receives.
				timerEngine.setStopTimeInFuture(tempstopTime);
				scheduleRepeatingAlarm();
				break;
			case STATE_PAUSED:
				// The ms that pauseTimer saved come back, and the engine's end point becomes now
				// plus that amount.
				countTime = preferences.getLong("pauseTime", 0);
				
				updateTimeText();
				timerEngine.setMillisInFuture(allTime);
				timerEngine.setStopTimeInFuture(countTime + SystemClock.elapsedRealtime());
				timerEngine.setRemainingTime(countTime);
				// The paused case also schedules the alarm and posts the notification;
				// AlarmReceiver ticks the engine only while the state is running.
				scheduleRepeatingAlarm();
				break;
			default:
				break;

			}

		}

		// markInitialized makes this block run only once per Ready instance, even if the service
		// is created again.
		if (!readyState.isInitialized()) {
			readyState.markInitialized();
			
			readyState.sendParams(this);
			
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// The shorter side is always passed first. Both 1080x1920 and 1920x1080 give
			// setScreenSize(1080, 1920).
			if (width < height) {
				readyState.setScreenSize(width, height);
			} else {
				readyState.setScreenSize(height, width);
			}
			Log.e("---TimerService1", "TimerService"+readyState.getScreenHeight()+"  "+readyState.getScreenWidth());
		
		}
		Log.e("---TimerService2", "TimerService"+readyState.getScreenHeight()+"  "+readyState.getScreenWidth());
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// ACTION_CLICK_BUTTON is in the filter so the notification buttons' broadcasts from
		// postNotification reach ServiceEventReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CLICK_BUTTON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		registerReceiver(eventReceiver, filter);
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.e("----service-----", "onDestroy");
		SettingsHolder.init(this); // fw3
		
		telephonyManager.listen(CallStateListenerFactory.create(), PhoneStateListener.LISTEN_NONE);
		// Each player is stopped if it is playing and then released.
		if (ringPlayer != null) {
			if (ringPlayer.isPlaying()) {
				ringPlayer.stop();
			}
			ringPlayer.release();
		}
		
		if (notificationRingPlayer != null) {
			if (notificationRingPlayer.isPlaying()) {
				notificationRingPlayer.stop();
			}
			notificationRingPlayer.release();
		}
		// No start sound is asked for once its player is released.
		stopStartAlarm();
		if (mediaPlayerAlarmSound != null)
			mediaPlayerAlarmSound.release();
		// Cancelling the Timer ends its thread, and java.util.Timer throws IllegalStateException
		// on any later schedule call.
		timer.cancel();
		unregisterReceiver(eventReceiver); // снимаем Receiver
	}
	


	/**
	 * Планирует повторяющийся сигнал AlarmReceiver каждые 5 секунд и показывает notification
	 */
	public final void scheduleRepeatingAlarm() {
		// Every 5000 ms. Inexact repeating may batch deliveries, and RTC_WAKEUP wakes the device.
		// The first trigger is now.
		long interval = 5L * (1000L);
		long startTime = System.currentTimeMillis();
		
		Intent intent = new Intent(this, AlarmReceiver.class);
		// AlarmManager.cancel matches alarms by an equal intent, which is why cancelAlarm can
		// rebuild this same intent to stop them.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, startTime, interval, pendingIntent);
		postNotification();
	}
	
	public final void cancelAlarm() {
		Intent intent = new Intent(this, AlarmReceiver.class);
		PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(pIntent);		
		cancelNotification();
	}

	final void postNotification() {
		// Nothing is posted while Ready flags any of the app's own screens as shown, so the
		// notification appears only when the user is elsewhere.
		if (!(readyState.isWheelViewShown() || readyState.isHorizontalShown() || readyState.isVerticalShown() || readyState.isSettingsShown() || readyState.isHelpShown() || readyState.isAboutShown())) {
		
		

			// An allTime of 0 means no countdown is set, so there is nothing to show.
			if (allTime == 0) {
				
				return;
			}

			if (!readyState.isNotificationEnabled()) // показ уведомлений отключён
			{
				return;
			}

			// Any earlier notification goes first, which also clears notificationShown and
			// screenOn.
			cancelNotification();

			String statusText = null;
			switch (readyState.getStatus()) {
			case STATE_RUNNING:
				statusText = getResources().getString(
						R.string.notification_running);
				break;
			case STATE_PAUSED:
				statusText = getResources()
						.getString(R.string.notification_pause);
				break;
			case STATE_STOPPED:
				statusText = getResources()
						.getString(R.string.notification_stop);
				break;
			default:
				break;
			}

			notificationIconRes = R.drawable.notificationicon;

			// Each call builds a new Notification. ServiceEventReceiver and the static helpers
			// later edit this object and notificationViews and re-post them under the same id.
			notification = new Notification();
			

	
			notification.icon = notificationIconRes;
			notification.tickerText = statusText;

			if (preferences.getBoolean("notificationRing", false)) {
				// Choice 0 adds the system default sound. Choices 1 to 4 load a bundled sound into
				// notificationRingPlayer, releasing the old player first.
				int notificationRingType = Integer.parseInt(preferences.getString("notificationRing_choose", "0"));
				if(notificationRingType==0){
					notification.defaults |= Notification.DEFAULT_SOUND;
					
				}
				else{
					if (notificationRingPlayer != null)
						notificationRingPlayer.release();
					switch (notificationRingType) {
						case 1:
							notificationRingPlayer = MediaPlayer.create(this,R.raw.notification_sound1);
							break;
						case 2:
							notificationRingPlayer = MediaPlayer.create(this,R.raw.notification_sound2);
							break;
						case 3:
							notificationRingPlayer = MediaPlayer.create(this,R.raw.notification_sound3);
							break;
						case 4:
							notificationRingPlayer = MediaPlayer.create(this,R.raw.notification_sound4);
							break;
							
					}
				}

			}

			if (preferences.getBoolean("notificationVibrator", false)) {
				int notificationVibrateType = Integer.parseInt(preferences.getString("notification_vibrate_choose", "0"));
				// Only choice 0 uses the system vibration. Choices 1 to 3 are played through the
				// vibrator after notify, further below.
				if(notificationVibrateType==0){
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				Log.e("---", "notificationVibrator"+preferences.getBoolean("notificationVibrator", false));
			}

			// AUTO_CANCEL removes the notification once its body is tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			Intent intent;

			// A countdown at 0 sends the tap to WheelViewActivity and marks Ready as ready.
			// Otherwise the tap opens Vertical when orientation is 1 and Horizontal for any other
			// value.
			if (countTime == 0) {
				readyState.setReady(true);
				intent = new Intent(this, WheelViewActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 
			} else {
				if (orientation == 1) {
					intent = new Intent(this, Vertical.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					
					
					
				} else {
					intent = new Intent(this, Horizontal.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					
				}

			}

			intent.putExtra("mobi.evnevik.isnotification", true);

			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

			notification.contentIntent = contentIntent;

			notificationViews = new RemoteViews(getPackageName(),R.layout.notification);

			notificationViews.setTextViewText(R.id.texttime, timeText.toString());
			notificationViews.setTextViewText(R.id.textnotifi, statusText);

			// Below API 11 both buttons stay hidden. From API 11 on, none is shown when countTime
			// is 0, pause is shown while running, and start is shown in any other state.
			if (Integer.valueOf(android.os.Build.VERSION.SDK) < 11) {
				notificationViews.setViewVisibility(R.id.noticicationStart, View.INVISIBLE);
				notificationViews.setViewVisibility(R.id.noticicationPause, View.INVISIBLE);
			}else {
				if (countTime == 0) {
					notificationViews.setViewVisibility(R.id.noticicationStart, View.INVISIBLE);
					notificationViews.setViewVisibility(R.id.noticicationPause,
						 	View.INVISIBLE);
				} else {
					switch (readyState.getStatus()) {
					case STATE_RUNNING:
						notificationViews.setViewVisibility(R.id.noticicationStart, View.INVISIBLE);
						notificationViews.setViewVisibility(R.id.noticicationPause, View.VISIBLE);
						break;
					default:
						notificationViews.setViewVisibility(R.id.noticicationStart, View.VISIBLE);
						notificationViews.setViewVisibility(R.id.noticicationPause, View.INVISIBLE);
						break;
					}
				}
			}

			// Both buttons send the same broadcast, and ServiceEventReceiver picks pause or resume
			// from the current state.
			Intent clickIntent = new Intent(ACTION_CLICK_BUTTON);
			PendingIntent pendingClickIntent = PendingIntent.getBroadcast(this,0, clickIntent, 0);

			notificationViews.setOnClickPendingIntent(R.id.noticicationStart, pendingClickIntent);
			notificationViews.setOnClickPendingIntent(R.id.noticicationPause,pendingClickIntent);

			notification.contentView = notificationViews;

			
			
			notificationManager.notify(1,
					notification);
			notificationShown = true;
			// screenOn is read from PowerManager when the notification is posted;
			// ServiceEventReceiver keeps it current after that.
			if (powerManager.isScreenOn()) {
				screenOn = true;
			} else {
				screenOn = false;
			}

			// Defaults are cleared after posting, so later re-posts of this same object make no
			// default sound or vibration.
			notification.defaults = 0;

			// Bundled sounds are played by the service itself. One already playing is rewound and
			// started again.
			if (preferences.getBoolean("notificationRing", false)) {
				int ringType = Integer.parseInt(preferences.getString("notificationRing_choose", "0"));
				Log.e("-----", "notificationRing_choose  "+ringType);
				if(ringType!=0){
					Log.e("-----", "notificationRing_choose  "+ringType);
					if (notificationRingPlayer
							.isPlaying()) {
						notificationRingPlayer
						.pause();
						notificationRingPlayer.seekTo(0);
					}
					notificationRingPlayer.start();
				}
			}

			if (preferences.getBoolean("notificationVibrator", false)) {

				int vibrateType = Integer.parseInt(preferences.getString("notification_vibrate_choose", "0"));
				// Repeat index -1 plays the chosen pattern once.
				switch (vibrateType) {
				case 1:
					vibrator.vibrate(steadyVibratePattern,-1);
					break;
				case 2:
					vibrator.vibrate(shortPulseVibratePattern,-1);
					break;
				case 3:
					vibrator.vibrate(longPulseVibratePattern, -1);
					break;
				default:
					break;
				}
			}
		}
	}

	

	private void cancelNotification() {
		notificationManager.cancel(1);
		if (notificationShown) {
			notificationShown = false;
			screenOn = false;
		}
	}

	public final void clearNotification() {
		notificationManager.cancel(1);
	}

	/**
	 * Vibrates only inside the ring window. Repeat index 2 loops from the pattern's third entry
	 * until stopVibration cancels it; with the steady pattern, for example, the last 500 ms off /
	 * 500 ms on pair repeats.
	 */
	public final void vibrateOnTick() {
		if (readyState.isVibrateEnabled()
				&& (SystemClock.elapsedRealtime() - ringTimestamp < readyState
						.getRingTime())) {
			int vibrateType = Integer.parseInt(preferences.getString("vibrate_choose", "0"));
			switch (vibrateType) {
			case 1:
				vibrator.vibrate(shortPulseVibratePattern, 2);
				break;
			case 2:
				vibrator.vibrate(longPulseVibratePattern, 2);
				break;
			case 0:
			default:
				vibrator.vibrate(steadyVibratePattern, 2);
				break;
			}

		}
	}
	
	public final void addTime(int millis) {
		timerEngine.addTime(millis);

		// allTime and countTime are each capped at 86400000 ms. For example, allTime 86000000 plus
		// 600000 would be 86600000, so it becomes 86400000.
		if (allTime + millis > 86400000L) {
			allTime = 86400000L;

			Log.e("-----", ">MillisInFuture" + allTime + "timePlus"
					+ millis);
		} else {
			allTime = allTime + millis;

			Log.e("-----", "<MillisInFuture" + allTime + "timePlus"
					+ millis);
		}
		if (countTime+millis>86400000L) {
			countTime=86400000L;
			Log.e("-----", ">overTime"+ countTime);
		} else {
			countTime = countTime +millis;
			Log.e("-----", "<overTime"+ countTime);
		}
		
		
		updateTimeText();

		// The engine's new end point and the new total are saved, so onCreate restores the
		// countdown with the added time.
		preferences.edit().putLong("stopTime", timerEngine.getStopTimeInFuture())	.commit();
		preferences.edit().putLong("allTime", allTime).commit();

		
	}
	
	private void playStartAlarm() {
		int ringType = 0;
		// Runs only when ring_time_start is on, which it is by default. Choices 1 and 2 pick their
		// own sounds and any other value picks the default one. alarmState and ringStartTime are
		// set before AlarmRingThread starts.
		if (preferences.getBoolean("ring_time_start", true)) {
			
			alarmState = 0;
			ringType = Integer.parseInt(preferences.getString("ring_time_start_choose", "0"));
			if (mediaPlayerAlarmSound != null)
				mediaPlayerAlarmSound.release();
			switch (ringType) {
			case 1:
				mediaPlayerAlarmSound = MediaPlayer.create(this, R.raw.alarm1);
				break;
			case 2:
				mediaPlayerAlarmSound = MediaPlayer.create(this, R.raw.alarm3);
				break;
			default:
				mediaPlayerAlarmSound = MediaPlayer.create(this, R.raw.alarm2);
				break;
			}

			alarmEnabled = true;
			ringStartTime = SystemClock.elapsedRealtime();
				
			new AlarmRingThread(this).start(); 

		}
	}

	public final void setDuration(long millisecond) {
		
		// A non-zero duration is saved as stopTime = now + duration and allTime = duration, then
		// the start sound plays. For example, 300000 at elapsedRealtime 1000000 stores stopTime
		// 1300000. A 0 duration only sets allTime and the engine's length to 0.
		if (millisecond != 0) {
			countTime = millisecond;

			preferences.edit().putLong("stopTime", SystemClock.elapsedRealtime()+millisecond).commit();
			preferences.edit().putLong("allTime", millisecond).commit();
			
			playStartAlarm(); 
			
		}
		
		allTime = millisecond;
		timerEngine.setMillisInFuture(millisecond);

	}
	
	static final String ACTION_CLICK_BUTTON = "mobi.evnevik.android.timer.click_button";

	public final void updateTimeText() {

		timeText.setLength(0);
		// 1000 ms is added so that a started second shows as a whole one. For example, countTime
		// 61500 becomes 62500 and shows 00:01:02, and 0 shows 00:00:01. Hours are not wrapped at
		// 24.
		long roundedUp = countTime + 1000L;
		hours = roundedUp / 3600000L; // hours
		minutes = roundedUp / 60000L % 60L; // minutes
		seconds = roundedUp / 1000L % 60L; // seconds

		if (hours < 10) {
			timeText.append("0" + hours + ":");
		} else {
			timeText.append(hours + ":");

		}
		if (minutes < 10) {
			timeText.append("0" + minutes + ":");
		} else {
			timeText.append(minutes + ":");
		}
		if (seconds < 10) {
			timeText.append("0" + seconds);
		} else {
			timeText.append(seconds);
		}
	}
	public final String getTimeText() {

		return timeText.toString();
	}
	public final long getRemainingTime() {
		return countTime;
	}

	/**
	 * The status lives in Ready rather than here, so it is kept while the process lives, even when
	 * the service is created again.
	 */
	final int getState() {
		return readyState.getStatus();
	}
	
	/**
	 * The value is saved under horizontalOrVertical for onCreate to restore. postNotification
	 * opens Vertical for 1 and Horizontal otherwise.
	 */
	public final void setOrientation(int orientation) {
		
		preferences.edit().putInt("horizontalOrVertical", orientation).commit();
		this.orientation = orientation;
	}
	
	/**
	 * This only stores the value; updateTimeText must run before the new value shows in the text.
	 */
	public final void setRemainingTime(long millisInFuture) {
		
		countTime = millisInFuture;
	}

	public final void pauseRingtone() {
		// Any exception from the player is swallowed.
		try {
			if (ringPlayer != null) {
				if (ringPlayer.isPlaying()) {
					ringPlayer.pause();

				}
			}
		} catch (Exception ex1) {
			
		}
	}

	public final void stopVibration() {
		vibrator.cancel();
	}

	public final void startTimer() {
		ringTimestamp = 0;
		timerEngine.start();
	}

	public final void resumeTimer() {
		releaseWakeLock();
		timerEngine.resume();
	}

	public final void pauseTimer() {
		// pauseTime is written before the engine pauses. onCreate restores a paused countdown from
		// this value.
		preferences.edit().putLong("pauseTime", countTime).commit();
		timerEngine.pause();
	}

	public final void restartTimer() {
		ringTimestamp = 0;
		// The remaining time goes back to the full allTime, and the start sound plays again.
		countTime = allTime;
		timerEngine.restart();
		playStartAlarm();
	}

	// значение 5 останавливает повтор стартового сигнала
	public final void stopStartAlarm() {
		alarmState = 5;
	}

	public final void showMuteWarning() {
		// Shows the same toast that ServiceEventReceiver gives on a switch to silent mode, here on
		// demand.
		if (ringerMuted && readyState.isRingEnabled()) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.service_mode_change_mute),
					Toast.LENGTH_SHORT).show();
		}
	}

	public final long getAllTime() {
		return allTime;
	}

	public final long getRingTimestamp() {
		return ringTimestamp;
	}
	
	public final void finishTimer() {

		releaseWakeLock();
		ringTimestamp = 0;
		// countTime becomes 1, not 0, so postNotification does not take its zero path after a
		// finish.
		countTime = 1;
		timerEngine.cancel();
	}

	public final void releaseWakeLock() {
		if (wakeLock != null) {

			if (wakeLock.isHeld()) {
				Log.e("---", "isHeld");
				try {
					wakeLock.release();
				} catch (Exception ex2) {
					Log.e("---", ex2.toString());
			
				}
			}

		}
	}

	public final void resetTimer() {
		// Stops the engine first, then cancels the repeating alarm and the notification.
		finishTimer();
		cancelAlarm();
	}
	


	/**
	 * Needs ringPlayer from createRingPlayer. It plays only with ring enabled and inside the ring
	 * window after ringTimestamp, rewinding a sound already playing before starting it again.
	 */
	public final void playRing() {
		if (readyState.isRingEnabled()) { // звук включен
			Log.e("----", "ready.isRing()");
			if (SystemClock.elapsedRealtime() - ringTimestamp < readyState
					.getRingTime()) {
			try {
			if (ringPlayer.isPlaying()) {
				ringPlayer
				.pause();
				ringPlayer.seekTo(0);
				}
			ringPlayer.start();
				Log.e("----", "playerRing.start();");
				
			} catch (IllegalStateException e2) {
				e2.printStackTrace();
			}

			}
		}
		
	}

	/**
	 * Needs postNotification to have built notification and notificationViews first. It edits the
	 * cached time text and re-posts id 1.
	 */
	static void updateNotificationTime(TimerService service) {
		service.notificationViews.setTextViewText(R.id.texttime, service.timeText.toString());
		service.notificationManager.notify(1, service.notification);
	}

	static void scheduleTimeoutTask(TimerService service) {
		// A new task is made on every call. Delay 0 runs it as soon as the timer thread is free;
		// onDestroy ends that thread.
		service.timeoutTask = new TimeoutTask(service);
		service.timer.schedule(service.timeoutTask, 0L);
	}

	static void sendUsageStats(TimerService service) {
		// Runs only while DailyExceptionLimit reports its limit not reached. mode is 1 by default,
		// 2 with the horizontal screen shown and 3 with the vertical one, and the total time is
		// sent in whole seconds.
		if (!DailyExceptionLimit.isExceptionLimitReached(service.getApplicationContext())) {
			int mode = 1;
			if (service.readyState.isHorizontalShown()) {
				mode = 2;
			} else if (service.readyState.isVerticalShown()) {
				mode = 3;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("v1", service.readyState.getStoredDeviceId());
			params.put("v2", service.readyState.getLaunchCount());
			params.put("v4", String.valueOf(service.readyState.getAllTime() / 1000L));
			params.put("v5", String.valueOf(mode));
			params.put("v19", "3");
			params.put("v20", Ready.getAppId());
			SettingsHolder.getInstance().sendEvent(params);
		}
	}

	// мигание времени в notification
	static void blinkNotificationTime(TimerService service) {
		// Each call flips blinkState, sets the time text to one of two colours and re-posts, so
		// repeated calls make the time blink.
		if (service.blinkState == 0) {
			service.notificationViews.setTextColor(R.id.texttime, -31744);
			service.blinkState = 1;
		} else {
			service.notificationViews.setTextColor(R.id.texttime, -1);
			service.blinkState = 0;
		}
		service.notificationManager.notify(1, service.notification);
	}

	static void playAlarmSound(TimerService service) {
		// Does nothing until playStartAlarm has created the player; otherwise it plays the sound
		// from the beginning.
		if (service.mediaPlayerAlarmSound != null) {
			if (service.mediaPlayerAlarmSound.isPlaying()) {
				service.mediaPlayerAlarmSound.pause();
				service.mediaPlayerAlarmSound.seekTo(0);
			}
			service.mediaPlayerAlarmSound.start();
		}
	}

	static void createRingPlayer(TimerService service) {
		// Choices 1 to 5 pick a bundled sound. Any other value, including 0, gives the default
		// ring. The player of an earlier time over is let go first.
		if (service.ringPlayer != null)
			service.ringPlayer.release();
		switch (Integer.parseInt(service.preferences.getString("ring_choose", "0"))) {
		case 1:
			service.ringPlayer = MediaPlayer.create(service, R.raw.sound1);
			break;
		case 2:
			service.ringPlayer = MediaPlayer.create(service, R.raw.sound2);
			break;
		case 3:
			service.ringPlayer = MediaPlayer.create(service, R.raw.sound3);
			break;
		case 4:
			service.ringPlayer = MediaPlayer.create(service, R.raw.sound4);
			break;
		case 5:
			service.ringPlayer = MediaPlayer.create(service, R.raw.sound5);
			break;
		default:
			service.ringPlayer = MediaPlayer.create(service, R.raw.ring);
			break;
		}
		// при ошибке создания берём системную мелодию звонка
		if (service.ringPlayer == null) {
			// The fallback is the system default ringtone, prepared synchronously; an IOException
			// is only printed.
			try {
				service.ringPlayer = new MediaPlayer();
				service.ringPlayer.setDataSource(service, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
				service.ringPlayer.prepare();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		// Looping keeps the ring sounding until it is paused or released.
		service.ringPlayer.setLooping(true);
	}


}
