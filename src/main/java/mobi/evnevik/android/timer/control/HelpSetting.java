/*
 * Shows the same help pager as HelpActivity while holding a TimerService binding. onCreate runs
 * one-time app setup when Ready is not yet initialized, then builds the pager with the same height
 * scaling and dot geometry. Each onResume marks help as shown, cancels the alarm if the service is
 * still bound, and binds again. onPause reschedules the repeating alarm unless Back was pressed,
 * then unbinds. serviceBound is checked before each unbindService call, and onPause and onStop
 * clear it first, so later callbacks skip their own unbind.
 */
package mobi.evnevik.android.timer.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.autosleep.time.R;

import java.util.ArrayList;
import java.util.List;

import mobi.evnevik.android.timer.model.Ready;
import mobi.evnevik.android.timer.model.TimerService;

/**
 * Help pager that holds a TimerService binding. While it is visible the service alarm is
 * cancelled. Leaving it any way other than Back or its button schedules the repeating alarm again.
 */
public class HelpSetting extends Activity{
	ImageView backView,nextView;//显示选择的按钮
	
	Button helpButton;
	int pageWidth;
	int pageSpan;
	ViewPager viewPager;
	int activeDot;//设置dotView的Id
	int inactiveDot;
	ArrayList dots;
	private List pages;
	//The width of the image from drawable folder.
	private int  imageWidth;
	TimerService timerService;
	Intent intent;
	/**
	 * Set by Back and cleared in each onResume, so it only affects the pause that directly follows
	 * that key press.
	 */
	boolean backPressed = false;
	private int dotOffset=0;
	int currentPage=0;
	
	/**
	 * Checked before every unbind; onPause and onStop reset it to false when they unbind.
	 */
	boolean serviceBound = false;
	private ServiceConnection connection = new HelpSettingConnection(this);
	Ready app;
	@Override
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);
		// 强制为竖屏 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	app = (Ready)getApplication();
		
		// Runs once per process, in whichever screen is created first. It marks the app
		// initialized, sends parameters and stores the screen size.
		if(!app.isInitialized()){
			app.markInitialized();
			app.sendParams(this);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int phoneShortSide = dm.widthPixels;
			int phoneLongSide = dm.heightPixels;
			// The short side goes first whatever the orientation: 1080x1920 and 1920x1080 both
			// give setScreenSize(1080, 1920).
			if(phoneShortSide  < phoneLongSide)
				app.setScreenSize(phoneShortSide,phoneLongSide);	
			else
				app.setScreenSize(phoneLongSide,phoneShortSide);
		}
		intent=new Intent();
	
		setContentView(R.layout.help);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int height=metrics.heightPixels;
		
		
		RelativeLayout help_1=(RelativeLayout)findViewById(R.id.help_1);
		RelativeLayout help_2=(RelativeLayout)findViewById(R.id.help_2);
		RelativeLayout help_3=(RelativeLayout)findViewById(R.id.help_3);
		LinearLayout help_4=(LinearLayout)findViewById(R.id.help_4);
		
		help_1.getLayoutParams().height =130*height/1280;
		help_2.getLayoutParams().height = 850*height/1280;
		help_3.getLayoutParams().height = 140*height/1280;
		help_4.getLayoutParams().height = 155*height/1280;
		
	
		backView = (ImageView) findViewById(R.id.helpback);
		nextView =(ImageView)findViewById(R.id.helpnext);
		helpButton=(Button)findViewById(R.id.helpbutton);	
		
		// This screen uses the helpsetting_button text where HelpActivity uses help_button.
		helpButton.setText(getResources().getString(R.string.helpsetting_button));
		
		backView.setVisibility(View.INVISIBLE);
		nextView.setOnClickListener(new HelpSettingNextListener(this));
		backView.setOnClickListener(new HelpSettingPrevListener(this));
		helpButton.setOnClickListener(new HelpSettingButtonListener(this));
		helpButton.setOnTouchListener(new HelpSettingTouchListener(this));
		/* Find ViewPager Layout */
		activeDot= R.drawable.pointhollow;
		inactiveDot=R.drawable.pointsolid;
		viewPager = (ViewPager) findViewById(R.id.vPager);
		pages=new ArrayList();
		LayoutInflater inflater=getLayoutInflater();
		
		pages.add(inflatePage(inflater,R.layout.lay1));
		pages.add(inflatePage(inflater,R.layout.lay2));
		pages.add(inflatePage(inflater,R.layout.lay3));
		
		/* Set Adapter to ViewPager */
		viewPager.setAdapter(new HelpPagerAdapter(this,pages));
		viewPager.setCurrentItem(0);

		/* Add a PageChangeListener for detecting Page Swap out.*/
		viewPager.setOnPageChangeListener(new HelpSettingPageListener(this));
		
		
		
		dots = new ArrayList();
		dots.add(findViewById(R.id.dot_0));
		dots.add(findViewById(R.id.dot_1));
		dots.add(findViewById(R.id.dot_2));
		
		 imageWidth=BitmapFactory.decodeResource(getResources(), R.drawable.a1).getWidth();

		 DisplayMetrics mDisplayMetrics=new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		 // Same slot math as HelpActivity: the screen width divided by three dots, minus the a1
		 // image width, then halved.
		 dotOffset=(mDisplayMetrics.widthPixels/dots.size() - imageWidth)/2;
		  

		 pageWidth=imageWidth + 2 * dotOffset;
		 pageSpan=pageWidth * 2;
		
	}
	
	
	/**
	 * The image is sized from the screen height only, 500 and 560 per 1280 pixels, so it is 750 by
	 * 840 at a height of 1920.
	 */
	private View inflatePage(LayoutInflater inflater,int layoutId){
		View view=inflater.inflate(layoutId,null);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int height=metrics.heightPixels;
		 View image=view.findViewById(R.id.imageView1);
		image.getLayoutParams().height =500*height/1280;
		image.getLayoutParams().width =560*height/1280;
		
	
		return view;
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reached only if serviceBound is still true after onStop, which unbinds and clears it
		// itself.
		if(serviceBound)
			unbindService(connection);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back closes the screen, as in Setting. backPressed makes the onPause that follows leave
		// the alarm to Setting instead of rescheduling it.
		if( keyCode == KeyEvent.KEYCODE_BACK)
		{
			backPressed = true;
			return super.onKeyDown(keyCode, event);
			
			
		}
	    return super.onKeyDown(keyCode, event);
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		
		// The flag is cleared before unbinding, so the onStop and onDestroy that follow skip their
		// own unbind.
		if(serviceBound){
			if(!backPressed){
				app.setHelpShown(false);
				timerService.scheduleRepeatingAlarm();			
			}
			serviceBound = false;
			unbindService(connection);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	
		// Reset so a Back press from an earlier visit cannot stop this visit's pause from
		// rescheduling the alarm.
		backPressed = false;
		app.setHelpShown(true);
		// The alarm is cancelled only while an earlier binding is still held and its service
		// reference is set. bindService below runs on every resume either way.
		if(serviceBound && timerService != null)
			timerService.cancelAlarm();	
		
		bindService(
				new Intent(this,TimerService.class),
				connection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		
		super.onStop();
		if(serviceBound){
			serviceBound = false;
			unbindService(connection);
		}
		// Cleared whether or not the service was bound.
		app.setHelpShown(false);
	}

}
