/*
 * Main screen where three cyclic wheels set hours, minutes and seconds for the timer. onCreate
 * sizes the layout from the screen, builds the wheels and starts TimerService. Unless the launch
 * is a short countdown or the shared active flag is set, it also requests ads, which arrive in
 * onAdLoaded. Each onResume rebinds to the service through WheelServiceConnection, unless a
 * pending finish request stops the service and closes the screen; onPause and onStop unbind. The
 * Ready application object carries flags and icons shared with the timer screens.
 */
package mobi.evnevik.android.timer.control;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.autosleep.time.R;

import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fw3.AdInfo;
import mobi.evnevik.android.fw3.AdLoadListener;
import mobi.evnevik.android.fw3.SettingsHolder;
import mobi.evnevik.android.fw3.control.ExitDialog;
import mobi.evnevik.android.timer.DailyExceptionLimit;
import mobi.evnevik.android.timer.ObjectArrayIterator;
import mobi.evnevik.android.timer.OnWheelChangedListener;
import mobi.evnevik.android.timer.OnWheelScrollListener;
import mobi.evnevik.android.timer.WheelView;
import mobi.evnevik.android.timer.model.Ready;
import mobi.evnevik.android.timer.model.TimerService;

public class WheelViewActivity extends Activity implements AdLoadListener {
	/**
	 * Set by the first accepted ad. After that, a new ad is taken only while the current one is
	 * replaceable.
	 */
	private boolean adShown = false;
	private WheelView hourWheel = null;
	private WheelView minuteWheel = null;
	private WheelView secondWheel = null;

	StringBuilder buffer = new StringBuilder();
	/**
	 * Hit box in pixels for onTouchEvent, built in onCreate from the screen size.
	 */
	RectF clickArea;

	int hours;
	ServiceConnection serviceConnection = new WheelServiceConnection(this);
	int minutes;
	int seconds;

	/**
	 * Static so that the reveal tasks on the vertical screen read the same ad. onCreate clears it
	 * before a fresh ad request.
	 */
	public static AdInfo currentAd;
	/**
	 * Holds the onResume timestamp until reportParams turns it into the time elapsed since then.
	 */
	long startTime = 0;
	long countdownMillis;
	Ready ready;
	TimerService service;
	boolean bound = false;
	boolean started = false;
	/**
	 * -1 means no timeout is saved; any other value is the user's timeout, waiting for onPause to
	 * write it back.
	 */
	int savedScreenTimeout = -1;

	SharedPreferences prefs;
	ImageView startPauseView;
	OnWheelScrollListener hourListener = new OnWheelScrollListener();
	OnWheelScrollListener minuteListener = new OnWheelScrollListener();
	OnWheelScrollListener secondListener = new OnWheelScrollListener();

	private OnWheelChangedListener wheelListener = new WheelChangeListener(this);

	TimeOverDialog timeOverDialog;
	int screenWidth;
	int screenHeight;
	ContentResolver resolver;

	@Override
	public final void onAdLoaded(AdInfo ad) {
		Log.e("----LocalADShowControls", "LocalADShowControls");

		// An ad is accepted only while the activity is not finishing, and only as the first ad or
		// as a replacement for a replaceable current one. For example, a second ad that arrives
		// after a non-replaceable first ad is dropped.
		if (!isFinishing() && ad != null
				&& (!adShown || (currentAd != null && currentAd.isReplaceable()))) {
			SettingsHolder.getInstance().onAdShown();
			currentAd = ad;
			adShown = true;
			Log.e("----LocalADShowControls", "LocalADShowControls");

		}
	}

	/**
	 * Needs a bound service. It zeroes the service's duration, puts ready in pause status and
	 * zeroes the local countdown.
	 */
	final void resetCountdown() {
		service.setDuration(0);
		ready.setStatusPause();
		countdownMillis = 0L;
	}

	// Remembers the current screen timeout once and shortens it to 15 seconds; onPause restores it
	static void applyShortScreenTimeout(WheelViewActivity activity) {
		// The -1 check keeps the first saved value, so a second call cannot replace it with 15000.
		// If the setting is missing, 0 is saved.
		if (activity.savedScreenTimeout == -1) {
			activity.savedScreenTimeout = Settings.System.getInt(activity.resolver,
					Settings.System.SCREEN_OFF_TIMEOUT, 0);
			Settings.System.putInt(activity.resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
		}
	}

	private void resetWheels() {
		secondWheel.setCurrentItemToZero();
		minuteWheel.setCurrentItemToZero();
		hourWheel.setCurrentItemToZero();
	}

	/**
	 * Treats each wheel's current index as its count. Example: indexes 1, 2 and 3 give 1000 * (3 +
	 * 60 * 2 + 3600 * 1) = 3723000 ms. A zero total shows the dark start icon.
	 */
	final void refreshCountdown() {
		hours = hourWheel.getCurrentItem();
		minutes = minuteWheel.getCurrentItem();
		seconds = secondWheel.getCurrentItem();
		this.countdownMillis = 1000 * (seconds + (60 * minutes + 60 * 60
				* (hours)));

		if (countdownMillis != 0) {
			startPauseView.setImageBitmap(ready.getStartIcon());
		} else {
			startPauseView.setImageBitmap(ready.getStartDarkIcon());
		}

	}

	protected final void reportParams() {
		// Skipped entirely once DailyExceptionLimit reports that the limit is reached.
		if (!DailyExceptionLimit.isExceptionLimitReached(getApplicationContext())) {
			// This relies on startTime still holding the onResume timestamp, so that the
			// difference is the time spent on screen.
			startTime = SystemClock.elapsedRealtime() - startTime;

			Log.e("----sendParams", "22222");
			Map<String, String> param = new HashMap<String, String>();
			param.put("v1", ready.getStoredDeviceId());
			param.put("v2", ready.getLaunchCount());
			param.put("v3", String.valueOf(startTime));
			// Total time divided by 1000 with integer division; for example, 90500 is sent as
			// "90".
			param.put("v4", String.valueOf(ready.getAllTime() / 1000));
			param.put("v19", "2");
			param.put("v20", Ready.getAppId());
			SettingsHolder.getInstance().sendParams(param);
		}
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
		Log.e("---wheel", "onCreate");
        super.onCreate(savedInstanceState);
        // Registering as the ad listener comes before the ad request further down, so onAdLoaded
        // can receive that ad.
        SettingsHolder.onActivityCreated(this);
	SettingsHolder.getInstance().setAdListener(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        resolver = this.getContentResolver();

        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	// The service is started, not only bound, so it keeps running after this screen unbinds in
	// onPause or onStop.
	startService(new Intent(this, TimerService.class));

        setContentView(R.layout.test);

	DisplayMetrics metrics= this.getResources().getDisplayMetrics();

	screenWidth  =metrics.widthPixels;
	screenHeight =metrics.heightPixels;

	// Spans x from 560/1280 of the height to the right edge and y from 0 to 110/1280 of the
	// height; at 720 by 1280 that is x 560 to 720 and y 0 to 110.
	clickArea = new RectF(560 * screenHeight / 1280, 0, screenWidth, 110 * screenHeight / 1280);
	
        ready = (Ready)getApplication();
        // Stored on ready first, because the layout heights set below read getScreenHeight from
        // it.
        ready.setScreenSize(screenWidth, screenHeight);
        ready.wheelViewCreated = true;

        startPauseView = (ImageView)findViewById(R.id.start_pause);
        startPauseView.setOnClickListener(new StartPauseClickListener(this));

        // 字体
        Typeface font = Typeface.createFromAsset(getAssets(), "HelvLight-Regular.ttf");
        // Wheel text size is the width divided by 6.2, truncated; 720 pixels gives 116.
        int fontSize = (int)(1.0*screenWidth/6.2);
	secondWheel = (WheelView)findViewById(R.id.clockadd_second);
	hourWheel = (WheelView)findViewById(R.id.clockadd_hour);
	minuteWheel = (WheelView)findViewById(R.id.clockadd_minutes);
        
        secondWheel.setTypeface(font);
        hourWheel.setTypeface(font);
        minuteWheel.setTypeface(font);
        
        secondWheel.setTextSize(fontSize);
        hourWheel.setTextSize(fontSize);
        minuteWheel.setTextSize(fontSize);
        
        String [] minuteItems = getResources().getStringArray(R.array.clockadd_mins_array);
        // The seconds wheel reuses the minutes array.
        String [] secondItems = getResources().getStringArray(R.array.clockadd_mins_array);
        String [] hourItems = getResources().getStringArray(R.array.clockadd_hour_array);
        
        ObjectArrayIterator hoursAdapter = new ObjectArrayIterator(hourItems, (byte) 0);
        hourWheel.setViewAdapter(hoursAdapter);
        hourWheel.resetVisibleItems();
        hourWheel.setCyclic();
        hourWheel.addScrollListener(hourListener);
        hourWheel.addChangeListener(wheelListener);
        
        ObjectArrayIterator minutesAdapter = new ObjectArrayIterator(minuteItems, (byte) 0);
        minuteWheel.setViewAdapter(minutesAdapter);
        minuteWheel.resetVisibleItems();
        minuteWheel.setCyclic();
        minuteWheel.addScrollListener(minuteListener);
        minuteWheel.addChangeListener(wheelListener);
        
        ObjectArrayIterator secondAdapter = new ObjectArrayIterator(secondItems, (byte) 0);
        secondWheel.setViewAdapter(secondAdapter);
        secondWheel.resetVisibleItems();
        secondWheel.setCyclic();
        secondWheel.addScrollListener(secondListener);
        secondWheel.addChangeListener(wheelListener);
        
        // refreshCountdown runs before resetWheels, so its result reflects the wheels' initial
        // positions; onResume recomputes both after the reset.
        refreshCountdown();
        resetWheels();

        ((RelativeLayout)findViewById(R.id.testverticalmainbottom_1)).getLayoutParams().height = 56 * ready.getScreenHeight() / 800;
        ((LinearLayout)findViewById(R.id.testverticalmainbottom_2)).getLayoutParams().height = 632 * ready.getScreenHeight() / 800;
        ((RelativeLayout)findViewById(R.id.testverticalmainbottom_3)).getLayoutParams().height = 112 * ready.getScreenHeight() / 800;

	// Ads are requested only on a launch without short_countdown_time and with the active flag
	// clear; if the flag is set, it is only cleared. The from extra sets isnotifycku to 1 or 2;
	// any other source sends an empty map.
	if (0 == getIntent().getIntExtra("short_countdown_time", 0)) {
	    if (ready.isActive()) {
		ready.setActive(false);
	    } else {
		currentAd = null;
		String from = getIntent().getStringExtra("from");
		Map<String, String> param = new HashMap<String, String>();
		if ("tcu3.notifycku".equals(from)) {
		    param.put("isnotifycku", "1");
		} else if ("tcu3.notifyopen".equals(from)) {
		    param.put("isnotifycku", "2");
		}
		// init gets the application context and runs before requestAds.
		SettingsHolder.getInstance().init(getApplicationContext());
		SettingsHolder.getInstance().requestAds(this, param);
	    }
	}

	ImageView relativeListView = (ImageView) findViewById(R.id.vertical_relative_content_image);
	relativeListView.setImageResource(R.drawable.main_clock);

	// Square icon sized at 53/1280 of getScreenHeight(), for example 53 px at 1280.
	relativeListView.getLayoutParams().height = 53 * ready.getScreenHeight() / 1280;
	relativeListView.getLayoutParams().width = 53 * ready.getScreenHeight() / 1280;

	// One dialog per activity, dismissed in onDestroy if it is still showing; taps outside it do
	// not close it.
	timeOverDialog = new TimeOverDialog(this, this);
	timeOverDialog.setCanceledOnTouchOutside(false);

	Log.e("---", "onCreate" + started);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A timer still bound here is reset before unbinding. A showing dialog's dismiss then
        // resets it again and silences it, which needs service to be non-null.
        if (bound) {
            service.resetTimer();

        	unbindService(serviceConnection);
        }
        if (timeOverDialog.isShowing()) {
            timeOverDialog.dismiss();
        }
        Log.e("---wheel", "onDestroy");

    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean available = false;
		// Back is consumed and shows the exit dialog, with the current ad's content when there is
		// one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitDialog dialog = new ExitDialog(this, false,
					currentAd != null ? currentAd.getExitPrompt() : null, currentAd != null
							? currentAd.getPromptInfo()
							: null);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnExitListener(new ExitConfirmListener(this));
			dialog.show();
			available = true;
		} else {
			available = super.onKeyDown(keyCode, event);
		}
		return available;
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("--wheel----", "onNewIntent");

        // The extra only leads to a log line. setIntent is not called, so getIntent still returns
        // the launching intent.
        if (intent.getBooleanExtra("mobi.evnevik.isnotification", false)) {
            Log.e("--wheel----", "true");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Writing the value back and returning the marker to -1 lets a later
        // applyShortScreenTimeout save the user's value again.
        if (savedScreenTimeout != -1) {
            Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT,
                                   savedScreenTimeout);
            savedScreenTimeout = -1;
        }

        Log.e("--wheel-", "onPause:");
        // Cleared here and set again at the end of onResume.
        ready.setWheelViewShown(false);

        // bound guards the unbind here and the one in onStop, and both clear it, so only one of
        // them unbinds.
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("---", "onRestart:");


    }

    @Override
    protected void onResume() {
        super.onResume();

        if (ready.isActive()) {
		ready.setActive(false);
	}
	// When started is true, the wheels go back to zero before refreshCountdown recomputes at the
	// end.
	if (this.started) {
	    resetWheels();
	}
	Log.e("--wheel-", "onResume:");
	// finishRequested is consumed here. It stops the service, zeroes the stored times and closes
	// this screen instead of rebinding.
	if (ready.isFinishRequested()) {
	    ready.setFinishRequested(false);
	    if (bound) {
		bound = false;
		unbindService(serviceConnection);
	    }
	    stopService(new Intent(this, TimerService.class));

	    // Two separate edits, each committed synchronously before finish.
	    prefs.edit().putLong("stopTime", 0).commit();
	    prefs.edit().putLong("allTime", 0).commit();
	    finish();
	} else {
	    // If an old binding is still marked, the countdown is reset and the alarm cancelled before
	    // rebinding. bindService delivers the service asynchronously, so service can still be null
	    // for a while after this call.
	    if (bound && service != null) {
		resetCountdown();
		service.cancelAlarm();
	    }
	    bindService(new Intent(this, TimerService.class),
			serviceConnection, Context.BIND_AUTO_CREATE);
	}
	// Timestamp that reportParams later turns into time on screen.
	startTime = SystemClock.elapsedRealtime();
	ready.setWheelViewShown(true);

	// Recomputes countdownMillis and the start icon after any wheel reset above.
	refreshCountdown();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("---", "onStart:startClick：" + started);

    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.e("---", "onStop" + started);

        // Unbinds here only if onPause has not already done so.
        if (bound) {
            bound = false;
            unbindService(serviceConnection);
        }
        SettingsHolder.onActivityStopped(this);

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Once the service is bound, a tap in the top-right strip marks the one-time setup
            // done, leaves 1 ms remaining and opens Setting.
            if (clickArea.contains(event.getX(), event.getY()) && service != null) {
                ready.markInitialized();
                service.setRemainingTime(1);
                Intent intent = new Intent(this, Setting.class);
                startActivity(intent);
            }
        }
        // The touch goes on to the default handling whether or not the strip was hit.
        return super.onTouchEvent(event);
    }

}
