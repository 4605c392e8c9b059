/*
 * Landscape screen for a running timer. It shows the remaining time as text and as a progress
 * block, supports tapping to pause, and has a plus button and a switch to the portrait screen.
 * Display updates go through a Handler with three message kinds (tick, pause, blink); each post
 * removes other kinds, so one mode is queued at a time. Touches toggle pause through the app
 * status, or, once the remaining time is zero, stop the timer, ringtone and vibration and close
 * the screen. onResume overrides the system screen-off timeout and binds TimerService. onPause
 * restores the timeout, reschedules the repeating alarm unless the screen is finishing, and
 * unbinds.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autosleep.time.R;

import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fw3.SettingsHolder;
import mobi.evnevik.android.fw3.control.ExitDialog;
import mobi.evnevik.android.timer.DailyExceptionLimit;
import mobi.evnevik.android.timer.model.Ready;
import mobi.evnevik.android.timer.model.TimerService;

public class Horizontal  extends Activity{
	
	
	
	TextView timeView;//显示横屏时间
	PaintView paintView;
	Typeface typeface;
	TextView plusView;//显示add... button。。。
	ImageView pauseView;
	ImageView switchView;//横竖屏切换button
	Toast toast;
	TimerService timerService;
	Ready app;
	/* Content Resolver */
	ContentResolver resolver;
	boolean finishing = false;
	boolean serviceBound = false;
	Handler handler = new HorizontalHandler(this);
	private ServiceConnection connection = new HorizontalServiceConnection(this);
	 
	
	/**
	 * The what codes of the three handler message kinds.
	 */
	final int tickMessage = 1;
	final int pauseMessage = 2;
	final int blinkMessage = 3;
	/**
	 * Elapsed-realtime millis of the last recorded tap in double-tap mode, or 0 before the first
	 * one.
	 */
	long lastTouchTime=0;

	/**
	 * Blink replaces pending tick and pause messages at the front of the queue. Blink messages
	 * already pending are not removed.
	 */
	static void postBlinkMessage(Horizontal horizontal) {
		horizontal.handler.removeMessages(horizontal.tickMessage);
		horizontal.handler.removeMessages(horizontal.pauseMessage);
		horizontal.handler.sendMessageAtFrontOfQueue(horizontal.handler.obtainMessage(horizontal.blinkMessage));
	}

	//刷新色块进度和时间显示
	static void updateTimeDisplay(Horizontal horizontal) {
		// Progress uses the total and remaining time reported by the service, so timerService must
		// be set before this runs.
		horizontal.paintView.setProgress(horizontal.timerService.getAllTime(), horizontal.timerService.getRemainingTime());
		horizontal.timeView.setText(horizontal.timerService.getTimeText());
	}

	/**
	 * Status 2 gets the paused look: pause icon, glow text colour and faded block. Every other
	 * status gets the running look.
	 */
	void applyState() {
		
		switch(app.getStatus()) {
		//alpha change,and paintView 闪烁
		
		case 2: 
			pauseView.setVisibility(View.VISIBLE);
			timeView.setTextColor(app.getTextGlowColor());
			// Same colour as the running block 0xff00f0ff, but with alpha 0x19 instead of 0xff, so
			// it is drawn mostly transparent.
			paintView.setBlockColor(0x1900f0ff);	
			
			break;
		default:
			timeView.setTextColor(app.getTextColor());
			paintView.setBlockColor(0xff00f0ff);//还原原来的固定蓝色
			pauseView.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Skipped once DailyExceptionLimit reports the daily limit. Total time is sent in whole
	 * seconds, so 90500 ms becomes "90".
	 */
	static void reportTimerEvent(Horizontal horizontal) {
		if(!DailyExceptionLimit.isExceptionLimitReached(horizontal.getApplicationContext())){
			Map map = new HashMap();
			map.put("v1", horizontal.app.getStoredDeviceId());
			map.put("v2", horizontal.app.getLaunchCount());
			map.put("v4", String.valueOf(horizontal.app.getAllTime() / 1000L));
			map.put("v6", "2");
			map.put("v19", "4");
			map.put("v20", Ready.getAppId());
			SettingsHolder.getInstance().reportEvent(map);
		}
	}

	/**
	 * In status 1 it pauses the service, switches to pause messages and records setStatusPause
	 * last. In status 2 it records setStatusStart first, then resumes the timer and restarts
	 * ticks. Any other status is ignored.
	 */
	private void toggleState() {
		switch(app.getStatus()) {
		case 1:
			
			timerService.pauseTimer();
			timeView.setTextColor(app.getTextGlowColor());
			paintView.setBlockColor(0x1900f0ff);
			postPauseMessage();
			pauseView.setVisibility(View.VISIBLE);
			
			app.setStatusPause();
			
			break;
		case 2:
			app.setStatusStart();
			timeView.setTextColor(app.getTextColor());
			paintView.setBlockColor(0xff00f0ff);
			timerService.resumeTimer();
			postTickMessage();
			pauseView.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * Drops all three kinds, so no queued update runs after pause or destroy.
	 */
	public final void cancelMessages() {
		handler.removeMessages(tickMessage);
		handler.removeMessages(pauseMessage);
		handler.removeMessages(blinkMessage);
	}
	public final void postTickMessage() {
		handler.removeMessages(pauseMessage);
		handler.removeMessages(blinkMessage);
		handler.sendMessageAtFrontOfQueue(handler.obtainMessage(tickMessage));
	}
	public final void postPauseMessage() {
		handler.removeMessages(tickMessage);
		handler.removeMessages(blinkMessage);
		handler.sendMessageAtFrontOfQueue(handler.obtainMessage(pauseMessage));
	}
	final int getState() {
		return app.getStatus();
	}
	
	@Override
	protected void onCreate(Bundle bundle){
		super.onCreate(bundle);
		
		app = (Ready)getApplication();
		resolver = getContentResolver();
		
		// 强制为横屏 
		if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		// Same one-time setup as in HelpSetting. The size is stored short side first, so a
		// 1920x1080 landscape display gives setScreenSize(1080, 1920).
		if(!app.isInitialized()){
			app.markInitialized();
			app.sendParams(this);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int phoneShortSide = dm.widthPixels;
			int phoneLongSide = dm.heightPixels;
			if(phoneShortSide  < phoneLongSide)
				app.setScreenSize(phoneShortSide,phoneLongSide);	
			else
				app.setScreenSize(phoneLongSide,phoneShortSide);
		}
		//调用横屏layout
		setContentView(R.layout.running_horizontal);
		AssetManager mgr = getAssets();
		typeface = Typeface.createFromAsset(mgr,Ready.getDefaultTypefaceName());
		
		pauseView = (ImageView)findViewById(R.id.pause_horizontal);
		
		View layout = findViewById(R.id.horizontal_view_place);
		// 100 px per 1280 px of screen height: a height of 1920 gives 150.
		layout.getLayoutParams().height = app.getScreenHeight()*100/1280;
		
						
		timeView = (TextView)findViewById(R.id.textView_running_horizontal);
		timeView.setTypeface(typeface);
		timeView.setTextColor(app.getTextColor());
		
		//文本显示正方体蓝色色块
		paintView = (PaintView)findViewById(R.id.paintviewHorizontal);
		paintView.setup(app.getScreenWidth(), app.getScreenHeight(), timeView);
		
		
		//横竖屏切换button
		switchView = (ImageView)findViewById(R.id.switching_horizontalToVertical);
			
		plusView = (TextView)findViewById(R.id.imageHorizontaltimeplus15s);
		
		plusView.setTextColor(app.getTextColor());
	
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The plus button is shown only when the time_plus preference is on.
		if(sharedPrefs.getBoolean("time_plus", false)){
			plusView.setVisibility(View.VISIBLE);
		}
		else
			plusView.setVisibility(View.INVISIBLE);
		
		// The list preference stores an index as a string. That index picks both the seconds added
		// and the label, so both arrays need an entry at that position. A non-numeric value throws
		// NumberFormatException.
		int position = Integer.parseInt(sharedPrefs.getString("time_plus_more", "0"));
		//把真实秒的值赋给了plusSeconds;
		plusSeconds = getResources().getIntArray(R.array.time_plus_more_valuesReal)[position];
		plusView.setText("+"+getResources().getStringArray(R.array.time_plus_more_textview_show)[position]);
	
		//Toast TextView Bg
		
		RelativeLayout layout_toast = (RelativeLayout)findViewById(R.id.horizontal_relative);
		//toast的高度设置
		layout_toast.getLayoutParams().height = app.getScreenWidth()*60/720;
		
		RelativeLayout layout_toast_txt = (RelativeLayout)findViewById(R.id.horizontal_relative_content);
		layout_toast_txt.getLayoutParams().height = app.getScreenWidth()*53/720;
		
		ImageView imageinToast = (ImageView)findViewById(R.id.horizontal_relative_content_image);
		//提示图标设置
		imageinToast.getLayoutParams().height =  app.getScreenHeight()*53/1280;
		imageinToast.getLayoutParams().width =  app.getScreenHeight()*53/1280;
		
		
		//pause button 
		
		pauseView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pauseView.layout(0,0, pauseView.getMeasuredWidth(), pauseView.getMeasuredHeight());
		
				
		//根据theme 可以设置不同显示
		 Bitmap src = BitmapFactory.decodeResource( getResources(), R.drawable.pause_horizontal );
		 // 变成我们需要的颜色
		 //设置新的颜色
		 int newColor=app.getTextColor();
		 
		 // The copy is built at the source size in ARGB_8888, so the alpha mask drawn below keeps
		 // its partial transparency in the new colour.
		 Bitmap bmp = Bitmap.createBitmap( src.getWidth(),src.getHeight(), Bitmap.Config.ARGB_8888 );
		  Canvas canvas = new Canvas( bmp );
		  Paint paint = new Paint();
		  // 把我们需要的颜色赋予画笔
		  paint.setColor(newColor);
		 
		  //让画笔贴上我们需要的颜色（新颜色只会在原图像不透明部分贴上）
		  canvas.drawBitmap( src.extractAlpha(), 0, 0, paint );
		 		
		 // 显示我们处理后的图像
		 pauseView.setImageBitmap( bmp );
		
		//设置+15s 监听事件
		plusView.setOnClickListener(new HorizontalPlusListener(this));
		//设置切换button切换到竖屏事件
		switchView.setOnClickListener(new HorizontalSwitchListener(this));
		
		
		// Applies the look for the stored status before the service is bound, so a paused timer
		// shows as paused from the start.
		applyState();
		// Reset so the first tap in double-tap mode is measured against 0, that is, against boot
		// time.
		lastTouchTime=0;
		
		
		toast =  new Toast(this);
		//横屏时双击、单击Toast显示
		TextView toast_textView = new TextView(this);
		
		// The hint matches the tap mode: one tap when isHorizontalStartPause is true, two taps
		// otherwise.
		if(app.isHorizontalStartPause()){
			toast_textView.setText(getResources().getString(R.string.horizontal_toast_click_one));
		}
		else{
			toast_textView.setText(getResources().getString(R.string.horizontal_toast_click_double));
		}
		//横屏单击、双击提示字
		toast_textView.setTextColor(0xFF0EF2F1);
		
		// Text size 22 when the height is at least 1280, or 25 if the width is also 800; otherwise
		// 20.
		if(app.getScreenHeight()>=1280)
		{
			toast_textView.setTextSize(22);
			if(app.getScreenWidth()==800){
				toast_textView.setTextSize(25);
			}
			
		}else{
			toast_textView.setTextSize(20);
		}
		
		// Vertical toast offset scales with the width: 65 px at 720, about 97 px at 1080.
		toast.setGravity(Gravity.TOP, 0, 65*app.getScreenWidth()/720);
		toast.setView(toast_textView);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		cancelMessages();
		handler = null;
		if(serviceBound )
			unbindService(connection);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if( keyCode == KeyEvent.KEYCODE_BACK)
		{
			 // With no current ad, the dialog gets null for both prompt texts. Returning true
			 // stops the default Back handling, so Back alone does not close the screen.
			 ExitDialog dialog = new ExitDialog(this,true,WheelViewActivity.currentAd!=null?WheelViewActivity.currentAd.getExitPrompt():null,WheelViewActivity.currentAd!=null?WheelViewActivity.currentAd.getPromptInfo():null);
		          dialog.setCanceledOnTouchOutside(false);
		          dialog.setOnExitListener(new HorizontalExitListener(this));
		          dialog.show();
		          return true;
		}

	    return super.onKeyDown(keyCode, event);
	}
	
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("--horizontal----","onNewIntent");
		intent.getBooleanExtra("mobi.evnevik.isnotification", false);
		
		
	}

	/**
	 * The system screen-off timeout saved by onResume, or -1 when nothing has been saved and
	 * nothing needs restoring.
	 */
	int savedTimeout = -1;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Only ACTION_DOWN acts, but every event is reported as handled.
		if (event.getAction() != MotionEvent.ACTION_DOWN)
			return true;
		
		if(serviceBound ) {
			long t = timerService.getRemainingTime();
			// Zero remaining time means the timer has run out. finishing is set first so onPause
			// will not reschedule the alarm; then the timer, ringtone and vibration are stopped
			// and the screen closes.
			if( t == 0 ){
				finishing = true;
				timerService.finishTimer();
				timerService.pauseRingtone();							
				timerService.stopVibration();
			   
				app.setHorizontalClickDone(true);
				
				app.setActive(true);
				
				finish();
			}
			else
			{
				if(app.isHorizontalStartPause())
					toggleState();
				else{
					
					// Turns the stored tap time into the gap since that tap. Whole seconds below 2
					// means any gap under 2000 ms toggles. Taps at 10000 and 11500 ms give 1500,
					// and 1500/1000 = 1, so the second tap toggles; a gap of 2500 gives 2 and only
					// records the new time.
					lastTouchTime=SystemClock.elapsedRealtime()-lastTouchTime;
					if (lastTouchTime/1000<2) { //两次touch事件间隔小于2秒
						toggleState();
						
					}
					else{
						// Only a tap that does not toggle stores a fresh timestamp. After a toggle
						// the field holds the gap instead.
						lastTouchTime=SystemClock.elapsedRealtime();
						
					}
				
				}
			} 

		}
		return true;
	}
	
	@Override
	protected void onPause() {
		
		// Restored before anything else, so the system value comes back even when the service was
		// never bound.
		if(savedTimeout != -1) {
			Settings.System.putInt(resolver,Settings.System.SCREEN_OFF_TIMEOUT,savedTimeout); //恢复系统默认的锁屏时间
			savedTimeout = -1;
		}
		
		cancelMessages();
		
		super.onPause();
		// Orientation 2 is passed to the service on every pause while bound, whether finishing or
		// not.
		if(serviceBound ) {
			Log.e("----horizontal", "onPause:"+serviceBound);
			timerService.setOrientation(2);
			// A run-out timer closed from onTouchEvent leaves the alarm unscheduled. Any other
			// exit hands timing back to the repeating alarm.
			if(!finishing) {
				app.setHorizontalShown(false);
				timerService.scheduleRepeatingAlarm();
			}
			unbindService(connection);
			serviceBound = false;
		}
		
		if(toast!=null)
		{
			toast.cancel();
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	
	}
	

	@Override
	protected void onResume() {
		// The system timeout is saved once per visit. When app.getScreenTimeout() is non-zero,
		// that value becomes SCREEN_OFF_TIMEOUT; zero leaves the system value in place.
		if(savedTimeout == -1) {
			savedTimeout = Settings.System.getInt(resolver,Settings.System.SCREEN_OFF_TIMEOUT,0);
	
			if(app.getScreenTimeout() != 0) //设置应用程序运行过程中的锁屏时间
				Settings.System.putInt(resolver,Settings.System.SCREEN_OFF_TIMEOUT,app.getScreenTimeout());
		}
		
		 
		
		// Closes at once when the app reports the horizontal timer done or a finish request. The
		// timeout above is already saved and is restored in onPause.
		if(app.isHorizontalTimeDone() || app.isFinishRequested()){
			finish();
		}
		else{
			finishing = false;
			app.setHorizontalShown(true);
			// Ticks restart and the alarm is cancelled only while an earlier binding is still
			// held. bindService runs on every resume that does not finish.
			if(serviceBound && timerService != null){
				postTickMessage();
				timerService.cancelAlarm();
			}
			bindService(
					new Intent(this,TimerService.class),
					connection,
					Context.BIND_AUTO_CREATE);
		}
	
		super.onResume();
	}
	private boolean adRequested = false;
	@Override
	protected void onStart() {
		super.onStart();

		// adRequested belongs to this instance. The first start requests an ad whenever one is
		// current; later starts request one only when it needsRefresh.
		if(!isFinishing() 
                && WheelViewActivity.currentAd != null
                && (!adRequested || WheelViewActivity.currentAd != null && WheelViewActivity.currentAd.needsRefresh())){
                SettingsHolder.getInstance().requestAd();
                adRequested = true;
        }
       
	}


	@Override
	protected void onStop() {
		super.onStop();
		
		// Cleared whether or not the service was bound. The unbind below is skipped when onPause
		// has already done it.
		app.setHorizontalShown(false);
		if(serviceBound){
			serviceBound = false;
			unbindService(connection);
		}
	}
	
	/**
	 * Seconds for the plus button, read from time_plus_more_valuesReal in onCreate.
	 */
	int plusSeconds;
}
