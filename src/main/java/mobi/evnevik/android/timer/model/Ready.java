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
	getFlagT()
	{
		return flagT;
	}

	public final boolean
	getFlagU()
	{
		return flagU;
	}

	public final int
	getTextGlowColor()
	{
		return textGlowColor;
	}

	public final boolean
	getFlagX()
	{
		return flagX;
	}

	public final boolean
	getFlagV()
	{
		return flagV;
	}

	public final boolean
	getFlagW()
	{
		return flagW;
	}

	public final boolean
	getFlagS()
	{
		return flagS;
	}

	public final boolean isHorizontalClickDone() {
		Log.e("-----isHorizontalClickDone",prefs.getBoolean("horizontalClickDone", false)+"");
		return prefs.getBoolean("horizontalClickDone", false);
	}

	public final boolean isHorizontalTimeDone() {
		Log.e("-----isHorizontalTimeDone",prefs.getBoolean("horizontalTimeDone", false)+"");
		return prefs.getBoolean("horizontalTimeDone", false);
	}

	/**
	 * Reports the paused field, which setFlagQ writes.
	 */
	public final boolean
	isFlagQ()
	{
		return paused;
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

	/**
	 * Only the in-memory value changes; the setStatusStart, setStatusPause and setStatusStop
	 * methods also persist it under "status".
	 */
	public final void
	setStatus(int paramInt)
	{
		status = paramInt;
	}

	public final void
	setOffset(int paramInt1, int paramInt2)
	{
		offsetX = paramInt1;
		offsetY = paramInt2;
	}


	/**
	 * 发送统计信息，只发送一次。
	 */
	public final void sendParams(Context ctx){
		Log.e("----error-----","sendParams");
		if (!DailyExceptionLimit.isExceptionLimitReached(getApplicationContext())&&errorCount==0){
			Log.e("----error-----","error == 0");
			SettingsHolder.getInstance().init(ctx);
			Map m=new HashMap();
			m.put("v1", getDeviceId1());
			m.put("v2", getV2Count());
			// Total run time is sent in whole seconds, e.g. 125400 ms becomes "125".
			m.put("v4", (getAllTime()/1000)+"");
			m.put("v9", "1");
			m.put("v19", "6");
			m.put("v20", getAppId());

			SettingsHolder.getInstance().sendStatistics(m);
		}
		// The counter grows on every call, even when the daily limit blocks sending, so only the
		// first call per process can ever send; a blocked first call uses up that chance.
		errorCount++;
	}

	public final void setScreenBrightness(String paramString)
	{
		screenBrightness = Integer.parseInt(paramString);
	}

	public final void
	setReady(boolean paramBoolean)
	{
		ready = paramBoolean;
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
	 * @param paramInt 1. Alte Haas Grotesk 2.Amerigo BT 3.Barmeno Medium, other: Helvetica Light(default)
	 */
	public final void
	setTypeface(int paramInt)
	{
		switch (paramInt)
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
		// Case 3 falls out of the switch and reaches the assignment below, while every other id,
		// including the stored default 0, returns through default.
		case 3:
		}
		typefaceName = "Barmeno-Medium-Regular.ttf";
	}

	public final void setRingTime(String paramString)
	{
		ringTime = Integer.parseInt(paramString);
	}

	public final void setRingEnabled(boolean paramBoolean)
	{
		// This shares the single editor made in onCreate, so commit also writes any other edits
		// still pending on it.
		prefsEditor.putBoolean("ring", paramBoolean);
		prefsEditor.commit();
	}

	public final void setStatusPause()
	{
		status = statusPause;
		prefs.edit().putInt("status", status).commit();
	}

	public final void
	setTimeOverColor(int paramInt)
	{
		switch (paramInt)
		{
		case 1:
			timeOverColor = -573890;
			return;
		case 2:
			timeOverColor = -2558067;
			return;
		case 3:
			// Ids other than 1 to 3, including the stored default 0, fall through to the colour
			// after the switch.
			timeOverColor = -7763575;
			return;
		}
		timeOverColor = -32000;
	}

	public final void setTextColor(String paramString)
	{
		// A null name throws NullPointerException here.
		if (paramString.equals("yellow"))
			textColor = -9728;
		else if (paramString.equals("green"))
			textColor = -6881507;
		else if (paramString.equals("pink"))
			textColor = -37678;
		else if (paramString.equals("white"))
			textColor = -1;
		else if (paramString.equals("purple"))
			textColor = -3512577;
		else if (paramString.equals("blue"))
			textColor = -13394177;
		else if (paramString.equals("grey"))
			textColor = -5921371;
		else
			textColor = -16715521;

		// This chain must list the same names in the same order as the one above so each text
		// colour gets its matching glow; any other name, including the stored default
		// "blue_green", takes the last branch of both.
		if (paramString.equals("yellow"))
			textGlowColor = 436197888;
		else if (paramString.equals("green"))
			textGlowColor = 429326109;
		else if (paramString.equals("pink"))
			textGlowColor = 436169938;
		else if (paramString.equals("white"))
			textGlowColor = 436207615;
		else if (paramString.equals("purple"))
			textGlowColor = 432695039;
		else if (paramString.equals("blue"))
			textGlowColor = 422813439;
		else if (paramString.equals("grey"))
			textGlowColor = 430286245;
		else
			textGlowColor = 419492095;
	}

	public final void setVibrateEnabled(boolean paramBoolean)
	{
		prefsEditor.putBoolean("vibrate", paramBoolean);
		prefsEditor.commit();
	}

	public final void setStatusStop()
	{
		status = statusStop;
		prefs.edit().putInt("status", status).commit();
	}

	public final void setFlagT(boolean paramBoolean)
	{
		flagT = paramBoolean;
	}

	public final void setFlagX(boolean paramBoolean)
	{
		flagX = paramBoolean;
	}

	public final boolean isFinished()
	{
		return finished;
	}

	public final void markFinished()
	{
		finished = true;
	}

	public final void setFlagV(boolean paramBoolean)
	{
		flagV = paramBoolean;
	}

	public final int getScreenBrightness()
	{
		return screenBrightness;
	}

	public final void setFlagU(boolean paramBoolean)
	{
		flagU = paramBoolean;
	}
	
	public final String getDeviceId1(){
		return prefs.getString("V1", "00");
	}

	public final void setFlagW(boolean paramBoolean)
	{
		flagW = paramBoolean;
	}

	public final void
	generateDeviceId()
	{
		// Keeps the first 8 hex digits of the random value and stores them under "V1"; until this
		// runs, getDeviceId1 returns "00".
		String idStr = Long.toHexString((new SecureRandom().nextLong() & ~0L) % Long.MAX_VALUE + 1L).substring(0, 8);
		SharedPreferences.Editor localEditor = this.prefs.edit();
		localEditor.putString("V1", idStr);
		localEditor.commit();
	}

	public final void setFlagS(boolean paramBoolean)
	{
		flagS = paramBoolean;
	}
	
	public final String getV2Count(){
			return prefs.getInt("V2", 0)+"";
	}

	public final void setHorizontalClickDone(boolean paramBoolean)
	{
		Log.e("-----setHorizontalClickDone",paramBoolean+"");
		prefs.edit().putBoolean("horizontalClickDone", paramBoolean).commit();
	}
	
	
	public final void recordLaunch(){
		SharedPreferences.Editor localEditor = this.prefs.edit();
		// The launch count is raised before the report, so the value sent includes this launch;
		// unlike sendParams, this reports on every launch the daily limit allows.
		localEditor.putInt("V2", prefs.getInt("V2", 0)+1);
		localEditor.commit();

		if (!DailyExceptionLimit.isExceptionLimitReached(getApplicationContext())){
			Map m=new HashMap();
			m.put("v1", getDeviceId1());
			m.put("v2", getV2Count());
			m.put("v19", "1");

			m.put("v20", getAppId());
			SettingsHolder.getInstance().sendStatistics(m);
		}

	}

	public final void setHorizontalTimeDone(boolean paramBoolean)
	{
		Log.e("-----setHorizontalTimeDone",paramBoolean+"");
		prefs.edit().putBoolean("horizontalTimeDone", paramBoolean).commit();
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
	setFlagQ(boolean paramBoolean)
	{
		paused = paramBoolean;
	}

	public final int
	getOffsetX()
	{
		return offsetX;
	}

	public final void
	setActive(boolean active)
	{
		this.active = active;
	}

	public final int
	getOffsetY()
	{
		return offsetY;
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
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		// prefs must be assigned before these calls, since the setters and parsers below read from
		// it.
		setTextColor(prefs.getString("textColor", "blue_green"));
		// Stored values are strings; a non-numeric one makes parseInt throw NumberFormatException
		// and stops startup.
		ringTime = Integer.parseInt(prefs.getString("timeRing_Vibrator", "60000"));
		setTypeface(Integer.parseInt(prefs.getString("typeface", "0")));
		setTimeOverColor(Integer.parseInt(prefs.getString("time_over_color", "0")));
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

		screenBrightness=Integer.parseInt(prefs.getString("screenbrightness", "0"));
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

	/**
	 * Ring and vibrate both count as enabled until a false value has been stored.
	 */
	public final boolean
	isRingEnabled()
	{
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
		return ((PowerManager) getSystemService(Context.POWER_SERVICE)).isPowerSaveMode();
	}

	public final boolean
	isLowRefreshMode()
	{
		return ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRefreshRate() < 60f;
	}

	public final boolean
	isAnimationDisabled()
	{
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
	int offsetX;
	int offsetY;
	int textColor;
	int textGlowColor;
	static String typefaceName;
	int timeOverColor;
	int screenBrightness = 0;
	int statusStart = 1;
	int statusPause = 2;
	int statusStop = 3;
	/**
	 * Field initializers run in textual order, so status must stay below statusStop; moved above
	 * it, status would start at 0 rather than 3.
	 */
	int status = statusStop;
	int errorCount = 0;


	boolean paused = false;
	boolean ready = false;
	boolean flagS = false;
	boolean flagT = false;
	boolean flagU = false;
	boolean flagV = false;
	boolean flagW = false;
	boolean flagX = false;
	public boolean flagY = false;
	boolean finished = false;

	public final boolean isNotificationEnabled() {
		return prefs.getBoolean("notification", true);
	}


	/**
	 * Returns false for the default "two" and true for any other stored value.
	 */
	public final boolean isHorizontalStartPause() {
		return !prefs.getString("horizontal_startPause", "two").equals("two");
	}

}
