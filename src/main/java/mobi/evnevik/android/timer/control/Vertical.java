/*
 * Runs the portrait timer screen. onCreate starts TimerService, repeats the one-time screen-size
 * setup if needed, scales layout bands and touch areas from the stored screen size, and gives each
 * button a listener object. Each resume swaps in the app's screen-off timeout, binds the service
 * and, when an ad is current, may reveal prompt buttons. Each pause restores the timeout, unbinds
 * and, unless finishing is set, schedules the repeating alarm. Display changes travel as handler
 * messages whose codes equal the Ready status values, and a touch either stops a timer at zero or
 * opens Setting.
 */
package mobi.evnevik.android.timer.control;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autosleep.time.R;

import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fw3.SettingsHolder;
import mobi.evnevik.android.fw3.control.ExitDialog;
import mobi.evnevik.android.fw3.control.ListDialog;
import mobi.evnevik.android.fw3.control.OwnDialog;
import mobi.evnevik.android.fw3.data.report.ReportParams;
import mobi.evnevik.android.timer.DailyExceptionLimit;
import mobi.evnevik.android.timer.model.Ready;
import mobi.evnevik.android.timer.model.TimerService;

public class Vertical extends Activity implements View.OnClickListener {
	/**
	 * Seconds to add; it is only assigned in onStart, and only when the time_plus preference is
	 * on.
	 */
	int plusSeconds;
	Ready app;
	ContentResolver resolver;
	StopDialog stopDialog;

	RestartDialog restartDialog;

	CountdownDialog countdownDialog;
	/**
	 * Receives the stateRunning, statePaused and stateFinished messages posted by the show
	 * methods.
	 */
	private Handler handler = new TimerHandler(this);
	/**
	 * True when the screen is leaving by finish or by opening Setting; onPause then leaves
	 * verticalShown alone and schedules no alarm. onResume resets it.
	 */
	boolean finishing = false;
	ImageView stopButton;
	ImageView startPauseButton;
	ImageView restartButton;
	ImageView switchButton;
	RectF settingsArea;
	RectF stopArea;
	int radius;
	PaintView paintView;
	TextView runningText;
	ImageView voiceButton;
	ImageView shockButton;
	TextView plusText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}

		resolver = getContentResolver();
		startService(new Intent(this, TimerService.class));
		app = (Ready) this.getApplication();
		Log.e("---vertical", "onCreate" + app.getScreenHeight());
		// Same one-time setup as Setting.
		if (!app.isInitialized()) {
			app.sendParams(this);
			app.markInitialized();
			DisplayMetrics metrics = getResources().getDisplayMetrics();

			int screenWidth = metrics.widthPixels;
			int screenHeight = metrics.heightPixels;

			if (screenWidth < screenHeight) {
				app.setScreenSize(screenWidth, screenHeight);
			} else {
				app.setScreenSize(screenHeight, screenWidth);
			}
		}
		// A band across the top-right corner. Its left edge is at 560/1280 of the screen height,
		// its bottom at 110/1280 of it, and its right edge at the screen width, so a 720x1280
		// screen gives (560, 0, 720, 110). Multiplying before dividing keeps the integer maths
		// from truncating to zero.
		settingsArea = new RectF(app.getScreenHeight() * 560 / 1280, 0,
				app.getScreenWidth(), (app.getScreenHeight() * 110 / 1280));
		Log.e("---vertical", "onCreate" + app.getScreenHeight());
		setContentView(R.layout.testvertical);

		// For a 720-wide, 1280-high screen, radius is 240 - 14 = 226 and stopArea is the square
		// (134, 414, 586, 866) centred on the screen. onTouchEvent tests this square, not a
		// circle.
		radius = (app.getScreenWidth() / 3) - (app.getScreenWidth() / 50);
		stopArea = new RectF((app.getScreenWidth() / 2) - radius,
				(app.getScreenHeight() / 2) - radius, (app.getScreenWidth() / 2)
						+ radius, (app.getScreenHeight() / 2) + radius);

		paintView = (PaintView) findViewById(R.id.paintviewVertical);
		runningText = (TextView) findViewById(R.id.textView_running_vertical);
		if (runningText.getCurrentTextColor() != app.getTextColor())
			runningText.setTextColor(app.getTextColor());
		paintView.setup(app.getScreenWidth(), app.getScreenHeight(), runningText);

		runningText.bringToFront();

		startPauseButton = (ImageView) findViewById(R.id.start_pause_running_vertical);

		stopButton = (ImageView) findViewById(R.id.stop_running_vertical);

		restartButton = (ImageView) findViewById(R.id.restart_running_vertical);

		switchButton = (ImageView) findViewById(R.id.switching_verticalToHorizontal);

		voiceButton = (ImageView) findViewById(R.id.voice);

		shockButton = (ImageView) findViewById(R.id.shock);


		// The ad prompt buttons start hidden. onResume only posts ListRevealTask and OwnRevealTask
		// when the current ad's prompt is available.
		findViewById(R.id.list).setVisibility(View.GONE);
		findViewById(R.id.own).setVisibility(View.GONE);
		findViewById(R.id.list).setOnClickListener(this);
		findViewById(R.id.own).setOnClickListener(this);
		dialogShown = false;

		final ImageView im = (ImageView) findViewById(R.id.vertical_relative_content_image);
		im.setImageResource(R.drawable.main_clock);

		// The clock icon is a square of 53/1280 of the screen height, which is 53 pixels on a
		// 1280-high screen.
		im.getLayoutParams().height = app.getScreenHeight() * 53 / 1280;
		im.getLayoutParams().width = app.getScreenHeight() * 53 / 1280;

		RelativeLayout vertical_relative_1 = (RelativeLayout) findViewById(R.id.testverticalmainbottom_1);
		// The three bands take 56, 632 and 112 of 800 parts, which together cover the full height.
		// On 1280 pixels, integer division gives 89, 1011 and 179.
		vertical_relative_1.getLayoutParams().height = app.getScreenHeight() * 56
				/ 800;

		RelativeLayout vertical_relative_2 = (RelativeLayout) findViewById(R.id.testverticalmainbottom_2);
		vertical_relative_2.getLayoutParams().height = app.getScreenHeight() * 632
				/ 800;

		RelativeLayout vertical_relative_3 = (RelativeLayout) findViewById(R.id.testverticalmainbottom_3);
		vertical_relative_3.getLayoutParams().height = app.getScreenHeight() * 112
				/ 800;



		final View vertical_relative_shock_voice = findViewById(R.id.vertical_relative_shock_voice);
		vertical_relative_shock_voice.getLayoutParams().height = app
				.getScreenHeight() * 184 / 800;


		voiceButton.setOnClickListener(new VoiceButtonListener(this));

		shockButton.setOnClickListener(new ShockButtonListener(this));

		switchButton.setOnClickListener(new SwitchToHorizontalListener(this));

		startPauseButton.setOnClickListener(new StartPauseButtonListener(this));

		stopButton.setOnClickListener(new StopButtonListener(this));

		restartButton.setOnClickListener(new RestartButtonListener(this));

		paintView.invalidate();

		stopDialog = new StopDialog(this, this);

		restartDialog = new RestartDialog(this, this);

		countdownDialog = new CountdownDialog(this, this);

	}

	@Override
	public void onClick(View v) {

		// Both prompt buttons read WheelViewActivity.currentAd, which must be set; onResume only
		// lets them be revealed when it is. After the dialog is shown and the click report is
		// sent, a button that is a ViewGroup with at least two children loses its last child, so
		// with three children the one at index 2 is removed.
		switch (v.getId()) {

		case R.id.list:

			ListDialog list = new ListDialog(this, R.style.DialogGIFT,
					WheelViewActivity.currentAd.getListPrompt().getContent(),
					WheelViewActivity.currentAd.getPromptInfo());
			list.setCanceledOnTouchOutside(false);
			list.show();

			Map<String, String> mapReport = ReportParams.create("1",
					WheelViewActivity.currentAd.getPromptInfo());
			mapReport.put("e1", "2");

			SettingsHolder.getInstance().reportListClick(mapReport);

			if (v instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) v;
				int count = viewGroup.getChildCount();
				if (count >= 2)
					viewGroup.removeViewAt(--count);
			}
			break;
		case R.id.own:
			OwnDialog own = new OwnDialog(this,
					WheelViewActivity.currentAd.getOwnPrompt().getContent(),
					WheelViewActivity.currentAd.getPromptInfo());
			own.setCanceledOnTouchOutside(false);
			own.show();

			Map<String, String> mapReport2 = ReportParams.create("2",
					WheelViewActivity.currentAd.getPromptInfo());

			SettingsHolder.getInstance().reportOwnClick(mapReport2);

			if (v instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) v;
				int count = viewGroup.getChildCount();
				if (count >= 2)
					viewGroup.removeViewAt(--count);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * These codes equal the app.getStatus() values tested in refreshViews and onStart, and they
	 * also serve as the handler's message codes.
	 */
	final int stateRunning = 1;
	final int statePaused = 2;
	final int stateFinished = 3;

	boolean serviceBound = false;

	private ServiceConnection serviceConnection = new VerticalServiceConnection(
			this);

	TimerService timerService;

	private boolean dialogShown = false;

	/**
	 * Each show method puts its message at the front of the queue so it is handled before anything
	 * already waiting. showRunning first removes all three codes, showFinished keeps queued
	 * finished messages, and showPaused keeps queued paused ones.
	 */
	final void showFinished() {
		handler.removeMessages(stateRunning);
		handler.removeMessages(statePaused);
		handler.sendMessageAtFrontOfQueue(handler.obtainMessage(stateFinished));
	}

	public final void clearMessages() {
		handler.removeMessages(stateRunning);
		handler.removeMessages(statePaused);
		handler.removeMessages(stateFinished);
	}

	public final void showRunning() {
		handler.removeMessages(stateRunning);
		handler.removeMessages(statePaused);
		handler.removeMessages(stateFinished);
		handler.sendMessageAtFrontOfQueue(handler.obtainMessage(stateRunning));
	}

	public final void showPaused() {
		handler.removeMessages(stateRunning);
		handler.removeMessages(stateFinished);
		handler.sendMessageAtFrontOfQueue(handler.obtainMessage(statePaused));
	}

	protected final void reportStatus() {
		// Nothing is sent once DailyExceptionLimit reports the limit reached. v4 is
		// app.getAllTime() divided by 1000, so 90500 becomes 90.
		if (!DailyExceptionLimit.isExceptionLimitReached(getApplicationContext())) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("v1", app.getStoredDeviceId());
			map.put("v2", app.getLaunchCount());
			map.put("v4", String.valueOf((app.getAllTime() / 1000)));
			map.put("v6", "1");
			map.put("v19", "4");
			map.put("v20", Ready.getAppId());

			SettingsHolder.getInstance().sendReport(map);
		}
	}

	void reportAction(String action, String value) {
		// Same gate as reportStatus; this map carries the action and value under v7 and v8 instead
		// of a time.
		if (!DailyExceptionLimit.isExceptionLimitReached(getApplicationContext())) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("v1", app.getStoredDeviceId());
			map.put("v2", app.getLaunchCount());
			map.put("v7", action);
			map.put("v8", value);
			map.put("v19", "5");
			map.put("v20", Ready.getAppId());

			SettingsHolder.getInstance().sendReport(map);
		}
	}

	// Syncs the progress view, time text and start/pause button with the service
	void refreshViews() {
		// Reads the service directly, so it may only run while timerService is set. A remaining
		// time of zero or less overrides whatever icon the status switch chose with the dark pause
		// icon, and makes the button unclickable.
		paintView.setProgress(timerService.getAllTime(),
				timerService.getRemainingTime());
		runningText.setText(timerService.getTimeText());
		switch (app.getStatus()) {
		case stateRunning:
			showRunning();
			startPauseButton.setImageBitmap(app.getPauseIcon());
			break;
		case statePaused:
			showPaused();
			startPauseButton.setImageBitmap(app.getStartIcon());
			break;
		case stateFinished:
			showFinished();
			startPauseButton.setImageBitmap(app.getStartIcon());
			break;
		default:
			break;
		}
		if (timerService.getRemainingTime() <= 0) {
			startPauseButton.setImageBitmap(app.getPauseDarkIcon());
			startPauseButton.setClickable(false);
		}
	}

	final int getState() {
		return app.getStatus();
	}

	/**
	 * -1 means no system timeout is saved; any other value is what gets put back when the screen
	 * pauses.
	 */
	int savedTimeout = -1;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here and shows the exit dialog; without a current ad the dialog
		// gets a null prompt and null info.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitDialog exitDialog = new ExitDialog(this, true,
					WheelViewActivity.currentAd != null ? WheelViewActivity.currentAd
							.getExitPrompt() : null,
					WheelViewActivity.currentAd != null ? WheelViewActivity.currentAd
							.getPromptInfo() : null);
			exitDialog.setCanceledOnTouchOutside(false);
			exitDialog.setOnExitListener(new ExitDialogListener(this));
			exitDialog.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("--vertical----", "onNewIntent");

		intent.getBooleanExtra("mobi.evnevik.isnotification", false);
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (countdownDialog != null && countdownDialog.isShowing())
			countdownDialog.dismiss();

		Log.e("---vertical", "onPause" + app.getScreenHeight());
		clearMessages();

		// Restores the system timeout captured in onResume and marks it as used up, so the next
		// resume captures it afresh.
		if (savedTimeout != -1) {
			Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT,
					savedTimeout);
			savedTimeout = -1;
		}
		if (serviceBound) {
			timerService.setOrientation(1);

			// When leaving through finish, verticalShown is not cleared here and no repeating alarm is
			// scheduled.
			if (!finishing) {
				app.setVerticalShown(false);
				timerService.scheduleRepeatingAlarm();
			}
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("---vertical", "onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The current timeout is captured only when none is saved. A nonzero getScreenTimeout
		// value is written as SCREEN_OFF_TIMEOUT.
		if (savedTimeout == -1) {
			savedTimeout = Settings.System.getInt(resolver,
					Settings.System.SCREEN_OFF_TIMEOUT, 0);
			if (app.getScreenTimeout() != 0)
				Settings.System.putInt(resolver,
						Settings.System.SCREEN_OFF_TIMEOUT,
						app.getScreenTimeout());
		}
		// finishing is reset, then set again when any of the three app flags asks this screen to
		// close. In those cases the service is not bound and no prompts appear.
		finishing = false;
		app.setVerticalShown(true);
		if (app.isFinishRequested()) {
			finishing = true;
			finish();
		} else if (app.isHorizontalClickDone()) {
			finishing = true;
			finish();
		} else if (app.isHorizontalTimeDone()) {
			finishing = true;
			finish();
		} else {
			// When still bound from before, the alarm is cancelled and the running display
			// restarted before binding again.
			if (serviceBound == true) {

				timerService.cancelAlarm();
				showRunning();
				Log.e("---vertical", "onStart:" + serviceBound);

			}
			bindService(new Intent(this, TimerService.class), serviceConnection,
					Context.BIND_AUTO_CREATE);
			// Prompt handling happens only for a screen that is not already finishing and only
			// while an ad is current.
			if (!this.isFinishing() && WheelViewActivity.currentAd != null) {
				SettingsHolder.getInstance().notifyResume();
				dialogShown = true;

				if (WheelViewActivity.currentAd.getListPrompt().isAvailable())
					runOnUiThread(new ListRevealTask(this));

				if (WheelViewActivity.currentAd.getOwnPrompt().isAvailable())
					runOnUiThread(new OwnRevealTask(this));
			}

			Log.e("---vertical", "onResume");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		AssetManager am = getAssets();
		// The typeface is loaded from assets on every start, and the start/pause icon follows the
		// stored status. A finished timer gets the dark icon and an unclickable button.
		Typeface tf = Typeface.createFromAsset(am,
				Ready.getDefaultTypefaceName());
		runningText.setTypeface(tf);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		switch (app.getStatus()) {
		case stateRunning:
			startPauseButton.setImageBitmap(app.getPauseIcon());
			break;
		case statePaused:
			startPauseButton.setImageBitmap(app.getStartIcon());
			break;
		case stateFinished:
			startPauseButton.setImageBitmap(app.getPauseDarkIcon());
			startPauseButton.setClickable(false);
			break;
		}
		if (app.isVibrateEnabled()) {
			shockButton.setImageBitmap(app.getShockIcon());
		} else {
			shockButton.setImageBitmap(app.getShockDarkIcon());
		}
		if (app.isRingEnabled()) {
			voiceButton.setImageBitmap(app.getRingIcon());
		} else {
			voiceButton.setImageBitmap(app.getRingDarkIcon());
		}

		// With ring_vibrate on, which is the default, both buttons are made visible; nothing here
		// hides them when it is off.
		if (prefs.getBoolean("ring_vibrate", true)) {
			shockButton.setVisibility(View.VISIBLE);
			voiceButton.setVisibility(View.VISIBLE);
		}
		plusText = (TextView) findViewById(R.id.imageVerticaltimeplus15s);
		boolean timeplusB = prefs.getBoolean("time_plus", false);
		if (timeplusB) {
			plusText.setVisibility(View.VISIBLE);
			plusText.setTextColor(app.getTextColor());
			// One stored index selects from two parallel arrays. With "1" stored, plusSeconds
			// comes from time_plus_more_valuesReal[1] and the label is "+" followed by
			// time_plus_more_textview_show[1].
			int position = Integer.parseInt(prefs.getString("time_plus_more",
					"0"));

			plusSeconds = getResources().getIntArray(
					R.array.time_plus_more_valuesReal)[position];
			plusText.setOnClickListener(new TimePlusListener(this));
			plusText.setText("+"
					+ getResources().getStringArray(
							R.array.time_plus_more_textview_show)[position]);
		} else {
			plusText.setVisibility(View.INVISIBLE);
		}
		Log.e("---vertical", "onStart" + app.getScreenHeight());
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("----vertical-----", "onStop:" + serviceBound);
		// Unbinds if onPause did not, and clears verticalShown even when finishing kept it set
		// during onPause.
		if (serviceBound) {
			Log.e("----vertical-----", "onStop:" + serviceBound);
			serviceBound = false;
			unbindService(serviceConnection);
		}

		app.setVerticalShown(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a press while bound counts, and every touch is consumed. At exactly zero remaining
		// time, a press inside stopArea calls finishTimer, pauseRingtone and stopVibration and
		// closes the screen; otherwise a press in settingsArea opens Setting.
		if (event.getAction() == MotionEvent.ACTION_DOWN && serviceBound) {
			if (timerService.getRemainingTime() == 0) {
				if (stopArea.contains(event.getX(), event.getY())) {
					clearMessages();
					timerService.finishTimer();
					timerService.pauseRingtone();
					timerService.stopVibration();
					finishing = true;
					finish();
				}
			} else {
				if (settingsArea.contains(event.getX(), event.getY())) {
					// finishing is set without calling finish, so onPause on the way to Setting
					// neither clears verticalShown nor schedules the alarm.
					finishing = true;
					Intent settings_dialog = new Intent(this, Setting.class);
					startActivity(settings_dialog);
					clearMessages();
				}
			}
		}

		return true;
	}
}
