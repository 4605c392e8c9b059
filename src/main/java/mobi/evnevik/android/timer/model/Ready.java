/*
 * Holds app-wide timer state for the whole process as the Android Application object. onCreate
 * reads the default SharedPreferences into display settings (text and glow colours, time-over
 * colour, typeface, ring time, screen timeout) and decodes the button bitmaps once. Afterwards,
 * activities read these through getters and toggle in-memory UI flags. Status, ring and vibrate
 * switches, tutorial flags, device id and launch count are written straight to preferences.
 * Statistics maps are sent through SettingsHolder only while DailyExceptionLimit reports the limit
 * is not reached. The prefs field is assigned in onCreate, so every preference-backed method
 * depends on onCreate having run first.
 */
package mobi.evnevik.android.timer.model;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.autosleep.time.R;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fw3.SettingsHolder;
import mobi.evnevik.android.timer.DailyExceptionLimit;

public class Ready extends Application {
	public static String getDefaultTypefaceName()
	{
		// Static and assigned only by setTypeface, so this is null until onCreate has called
		// setTypeface.
		return typefaceName;
	}
	
	public static String getAppId(){
		return "3602";
	}

	public final int
	getRingTime()
	{
		return ringTime;
	}

	public final int
	getTextColor()
	{
		return textColor;
	}

	public final int
	getTimeOverColor()
	{
		return timeOverColor;
	}

	public final boolean
	isAboutShown()
	{
		return aboutShown;
	}

	public final boolean
	isHelpShown()
	{
		return helpShown;
	}

	public final int
	getTextGlowColor()
	{
		return textGlowColor;
	}

	public final boolean
	isWheelViewShown()
	{
		return wheelViewShown;
	}

	public final boolean
	isHorizontalShown()
	{
		return horizontalShown;
	}

	public final boolean
	isSettingsShown()
	{
		return settingsShown;
	}

	public final boolean
	isVerticalShown()
	{
		return verticalShown;
	}

	public final boolean isHorizontalClickDone() {
		Log.e("-----isHorizontalClickDone",prefs.getBoolean("horizontalClickDone", false)+"");
		// Stays false until setHorizontalClickDone(true) has been committed.
		return prefs.getBoolean("horizontalClickDone", false);
	}

	public final boolean isHorizontalTimeDone() {
		Log.e("-----isHorizontalTimeDone",prefs.getBoolean("horizontalTimeDone", false)+"");
		return prefs.getBoolean("horizontalTimeDone", false);
	}

	public final boolean
	isFinishRequested()
	{
		return finishRequested;
	}

	public final int
	getStatus()
	{
		return status;
	}

	public final boolean
	isActive()
	{
		return active;
	}

	public final void
	setStatus(int status)
	{
		// Changes only the in-memory value; unlike setStatusStart, setStatusPause and
		// setStatusStop, nothing is written under "status".
		this.status = status;
	}

	public final void
	setScreenSize(int width, int height)
	{
		screenWidth = width;
		screenHeight = height;
	}


	/**
	 * 发送统计信息，只发送一次。
	 */
	public final void sendParams(Context ctx){
		Log.e("----error-----","sendParams");
		// sendParamsCount rises on every call, whether or not anything is sent, so only the first
		// call in the process can send. For example, the first call sees 0 and may send, then a
		// second call sees 1 and skips.
		if (!DailyExceptionLimit.isExceptionLimitReached(getApplicationContext())&&sendParamsCount==0){
			Log.e("----error-----","error == 0");
			SettingsHolder.getInstance().init(ctx);
			Map m=new HashMap();
			m.put("v1", getStoredDeviceId());
			m.put("v2", getLaunchCount());
			// Stored total time is in milliseconds and integer division turns it into whole
			// seconds, so 125500 ms is sent as "125".
			m.put("v4", (getAllTime()/1000)+"");
			m.put("v9", "1");
			m.put("v19", "6");
			m.put("v20", getAppId());

			// Unlike recordLaunch, this calls init(ctx) on the holder before sending.
			SettingsHolder.getInstance().sendStatistics(m);
		}
		sendParamsCount++;
	}

	public final void setScreenTimeout(String timeout)
	{
		// Integer.parseInt throws NumberFormatException for a non-numeric or null string.
		screenTimeout = Integer.parseInt(timeout);
	}

	public final void
	setReady(boolean ready)
	{
		this.ready = ready;
	}

	public final boolean
	isReady()
	{
		return ready;
	}

	public final void setStatusStart()
	{
		status = statusStart;
		prefs.edit().putInt("status", status).commit();
	}

	/**
	 * Convert typeface id to typeface name
	 * @param id 1. Alte Haas Grotesk 2.Amerigo BT 3.Barmeno Medium, other: Helvetica Light(default)
	 */
	public final void
	setTypeface(int id)
	{
		// Case 3 has no body and falls out of the switch to the assignment after it. So
		// setTypeface(3) selects Barmeno, while 0, the onCreate default, or any other unlisted id
		// such as 7 selects HelvLight.
		switch (id)
		{
		default:
			typefaceName = "HelvLight-Regular.ttf";
			return;
		case 1:
			typefaceName = "Alte Haas Grotesk.ttf";
			return;
		case 2:
			typefaceName = "Amerigo-BT-Roman.ttf";
			return;
		case 3:
		}
		typefaceName = "Barmeno-Medium-Regular.ttf";
	}

	public final void setRingTime(String time)
	{
		ringTime = Integer.parseInt(time);
	}

	public final void setRingEnabled(boolean enabled)
	{
		// Reuses the single editor created in onCreate, so any other pending puts on that editor
		// are committed with this one.
		prefsEditor.putBoolean("ring", enabled);
		prefsEditor.commit();
	}

	public final void setStatusPause()
	{
		status = statusPause;
		prefs.edit().putInt("status", status).commit();
	}

	public final void
	setTimeOverColor(int id)
	{
		// Ids 1 to 3 pick fixed colours; any other id, including 0 from the onCreate default,
		// falls through to -32000.
		switch (id)
		{
		case 1:
			timeOverColor = -573890;
			return;
		case 2:
			timeOverColor = -2558067;
			return;
		case 3:
			timeOverColor = -7763575;
			return;
		}
		timeOverColor = -32000;
	}

	public final void setTextColor(String name)
	{
		// The name is the receiver of equals, so a null name throws. Any unknown name, such as the
		// onCreate default "blue_green", takes the final else.
		if (name.equals("yellow"))
			textColor = -9728;
		else if (name.equals("green"))
			textColor = -6881507;
		else if (name.equals("pink"))
			textColor = -37678;
		else if (name.equals("white"))
			textColor = -1;
		else if (name.equals("purple"))
			textColor = -3512577;
		else if (name.equals("blue"))
			textColor = -13394177;
		else if (name.equals("grey"))
			textColor = -5921371;
		else
			textColor = -16715521;

		// This second chain uses the same names in the same order, so each text colour always gets
		// its paired glow colour.
		if (name.equals("yellow"))
			textGlowColor = 436197888;
		else if (name.equals("green"))
			textGlowColor = 429326109;
		else if (name.equals("pink"))
			textGlowColor = 436169938;
		else if (name.equals("white"))
			textGlowColor = 436207615;
		else if (name.equals("purple"))
			textGlowColor = 432695039;
		else if (name.equals("blue"))
			textGlowColor = 422813439;
		else if (name.equals("grey"))
			textGlowColor = 430286245;
		else
			textGlowColor = 419492095;
	}

	public final void setVibrateEnabled(boolean enabled)
	{
		prefsEditor.putBoolean("vibrate", enabled);
		prefsEditor.commit();
	}

	public final void setStatusStop()
	{
		status = statusStop;
		prefs.edit().putInt("status", status).commit();
	}

	public final void setAboutShown(boolean shown)
	{
		aboutShown = shown;
	}

	public final void setWheelViewShown(boolean shown)
	{
		wheelViewShown = shown;
	}

	public final boolean isInitialized()
	{
		return initialized;
	}

	public final void markInitialized()
	{
		initialized = true;
	}

	public final void setHorizontalShown(boolean shown)
	{
		horizontalShown = shown;
	}

	public final int getScreenTimeout()
	{
		return screenTimeout;
	}

	public final void setHelpShown(boolean shown)
	{
		helpShown = shown;
	}
	
	public final String getStoredDeviceId(){
		// Upper-case "V1" is the preference key, separate from the lower-case "v1" key used in the
		// statistics maps.
		return prefs.getString("V1", "00");
	}

	public final void setSettingsShown(boolean shown)
	{
		settingsShown = shown;
	}

	public final void
	generateDeviceId()
	{
		// Keeps the first 8 hex digits of the random value and stores them under "V1"; until this
		// runs, getStoredDeviceId returns "00".
		String idStr = Long.toHexString((new SecureRandom().nextLong() & ~0L) % Long.MAX_VALUE + 1L).substring(0, 8);
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString("V1", idStr);
		editor.commit();
	}

	public final void setVerticalShown(boolean shown)
	{
		verticalShown = shown;
	}
	
	public final String getLaunchCount(){
			// Returned as a decimal string ("0" before any recordLaunch) because both statistics
			// maps store it as a value.
			return prefs.getInt("V2", 0)+"";
	}

	public final void setHorizontalClickDone(boolean done)
	{
		Log.e("-----setHorizontalClickDone",done+"");
		prefs.edit().putBoolean("horizontalClickDone", done).commit();
	}
	
	
	public final void recordLaunch(){
		SharedPreferences.Editor editor = this.prefs.edit();
		// Read, add one, write: a stored 4 becomes 5. The commit happens before the send below, so
		// getLaunchCount there already reports the new count.
		editor.putInt("V2", prefs.getInt("V2", 0)+1);
		editor.commit();

		// There is no once-per-process counter here, unlike sendParams, so every launch can send
		// while the daily limit allows it.
		if (!DailyExceptionLimit.isExceptionLimitReached(getApplicationContext())){
			Map m=new HashMap();
			m.put("v1", getStoredDeviceId());
			m.put("v2", getLaunchCount());
			m.put("v19", "1");

			m.put("v20", getAppId());
			SettingsHolder.getInstance().sendStatistics(m);
		}

	}

	public final void setHorizontalTimeDone(boolean done)
	{
		Log.e("-----setHorizontalTimeDone",done+"");
		prefs.edit().putBoolean("horizontalTimeDone", done).commit();
	}

	/**
	 * 获取总使用运行时间，单位是ms。
	 */
	public final long
	getAllTime()
	{
		return prefs.getLong("allTime", 0);
	}

	public final void
	setFinishRequested(boolean requested)
	{
		finishRequested = requested;
	}

	public final int
	getScreenWidth()
	{
		return screenWidth;
	}

	public final void
	setActive(boolean active)
	{
		this.active = active;
	}

	public final int
	getScreenHeight()
	{
		return screenHeight;
	}

	public final Bitmap
	getPauseDarkIcon()
	{
		return pauseDarkIcon;
	}

	@Override
	public void
	onCreate()
	{
		super.onCreate();
		Log.e("--Ready--","onCreate");
		Log.e("--Ready--","onCreate");
		Log.e("--Ready--","onCreate");
		Log.e("--Ready--","onCreate");
		Log.e("--Ready--","onCreate");
		// Must come first, because setTextColor's callers, the parses below and all
		// preference-backed getters read this field.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		setTextColor(prefs.getString("textColor", "blue_green"));
		// Stored as a string preference, so the default "60000" parses to 60000.
		ringTime = Integer.parseInt(prefs.getString("timeRing_Vibrator", "60000"));
		setTypeface(Integer.parseInt(prefs.getString("typeface", "0")));
		setTimeOverColor(Integer.parseInt(prefs.getString("time_over_color", "0")));
		// Each bitmap is decoded once here and the same Bitmap objects are handed out by the
		// getters for the rest of the process.
		restartIcon = BitmapFactory.decodeResource(getResources(), R.drawable.restart);
		restartDarkIcon = BitmapFactory.decodeResource(getResources(), R.drawable.restart_dark);
		ringIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ring);
		ringDarkIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ring_dark);
		shockIcon = BitmapFactory.decodeResource(getResources(), R.drawable.shock);
		shockDarkIcon = BitmapFactory.decodeResource(getResources(), R.drawable.shock_dark);
		startIcon = BitmapFactory.decodeResource(getResources(), R.drawable.start);
		startDarkIcon = BitmapFactory.decodeResource(getResources(), R.drawable.start_dark);
		pauseIcon = BitmapFactory.decodeResource(getResources(), R.drawable.pause);
		pauseDarkIcon = BitmapFactory.decodeResource(getResources(), R.drawable.pause_dark);
		stopIcon = BitmapFactory.decodeResource(getResources(), R.drawable.stop);
		stopDarkIcon = BitmapFactory.decodeResource(getResources(), R.drawable.stop_dark);
		pauseHorizontalIcon = BitmapFactory.decodeResource(getResources(), R.drawable.pause_horizontal);
		Log.e("--Ready--","onCreate");
		Log.e("--Ready--","onCreate");
		Log.e("--Ready--","onCreate");
		Log.e("--Ready--","onCreate");
		Log.e("--Ready--","onCreate");

		// The screen timeout is read from the "screenbrightness" key, and it defaults to 0 when
		// that key is absent.
		screenTimeout=Integer.parseInt(prefs.getString("screenbrightness", "0"));
	}

	public final Bitmap
	getRingIcon()
	{
		return ringIcon;
	}

	public final Bitmap
	getRingDarkIcon()
	{
		return ringDarkIcon;
	}

	public final Bitmap
	getShockIcon()
	{
		return shockIcon;
	}

	public final Bitmap
	getShockDarkIcon()
	{
		return shockDarkIcon;
	}

	public final Bitmap
	getStartIcon()
	{
		return startIcon;
	}

	public final Bitmap getStartDarkIcon()
	{
		return startDarkIcon;
	}


	public final Bitmap getPauseIcon()
	{
		return pauseIcon;
	}

	public final boolean
	isRingEnabled()
	{
		// Defaults to true, so ringing is on until setRingEnabled(false) is committed;
		// isVibrateEnabled behaves the same way.
		return prefs.getBoolean("ring", true);
	}

	public final boolean
	isVibrateEnabled()
	{
		return prefs.getBoolean("vibrate", true);
	}

	public final boolean
	isPowerSaveMode()
	{
		// Queries PowerManager on every call; nothing is cached.
		return ((PowerManager) getSystemService(Context.POWER_SERVICE)).isPowerSaveMode();
	}

	public final boolean
	isLowRefreshMode()
	{
		// Any refresh rate under 60 Hz counts as low, for example 59.94 returns true and 60
		// returns false.
		return ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRefreshRate() < 60f;
	}

	public final boolean
	isAnimationDisabled()
	{
		// The fallback 1 makes a missing setting read as animations enabled; only an exact scale
		// of 0 returns true.
		return Settings.Global.getFloat(getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
	}

	boolean active = false;
	private Bitmap pauseDarkIcon;
	private Bitmap pauseHorizontalIcon;
	private Bitmap pauseIcon;
	private Bitmap restartDarkIcon;
	private Bitmap restartIcon;
	private Bitmap ringDarkIcon;
	private Bitmap ringIcon;
	private Bitmap shockDarkIcon;
	private Bitmap shockIcon;
	private Bitmap startDarkIcon;
	private Bitmap startIcon;
	private Bitmap stopDarkIcon;
	private Bitmap stopIcon;
	SharedPreferences.Editor prefsEditor;
	SharedPreferences prefs;
	int ringTime;
	int screenWidth;
	int screenHeight;
	int textColor;
	int textGlowColor;
	/**
	 * Static, so the chosen typeface name is shared through getDefaultTypefaceName without an
	 * instance.
	 */
	static String typefaceName;
	int timeOverColor;
	int screenTimeout = 0;
	int statusStart = 1;
	int statusPause = 2;
	int statusStop = 3;
	/**
	 * Initialisers run in declaration order, so statusStop already holds 3 here and the initial
	 * status is stop.
	 */
	int status = statusStop;
	/**
	 * Counts sendParams calls for the whole process, and sending happens only while it is 0.
	 */
	int sendParamsCount = 0;


	boolean finishRequested = false;
	boolean ready = false;
	boolean verticalShown = false;
	boolean aboutShown = false;
	boolean helpShown = false;
	boolean horizontalShown = false;
	boolean settingsShown = false;
	boolean wheelViewShown = false;
	public boolean wheelViewCreated = false;
	boolean initialized = false;

	public final boolean isNotificationEnabled() {
		return prefs.getBoolean("notification", true);
	}


	public final boolean isHorizontalStartPause() {
		// Returns true for any stored value other than "two". When the key is absent, the default
		// "two" gives false.
		return !prefs.getString("horizontal_startPause", "two").equals("two");
	}

}
