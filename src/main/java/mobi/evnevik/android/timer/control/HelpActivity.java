/*
 * Shows a three-page help pager, or goes straight to WheelViewActivity when the stored "isFirst"
 * preference is true. onCreate reads the flag and builds the layout only when it is false. It
 * scales the four sections and each page image from a 1280-pixel reference height, attaches the
 * arrow, button and pager listeners (each receives this activity), and computes dot geometry from
 * the screen width and the a1 drawable. The pages, dot views, drawable ids and size values are
 * kept in fields next to those listeners.
 */
package mobi.evnevik.android.timer.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.autosleep.time.R;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends Activity{

	//启动 WheelViewActivity程序 
	final void startWheelView(){
		Intent intent=new Intent();
		intent.setClass(HelpActivity.this, WheelViewActivity.class);
		intent.putExtras(getIntent());
		//启动
		startActivity(intent);
		finish();
	}
	boolean isFirst;
	SharedPreferences preferences;//判断是否为第一次启动程序
	Button helpButton;


	ImageView backView,nextView;//显示选择的按钮
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// 强制为竖屏 
		if(getRequestedOrientation() !=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		preferences=getSharedPreferences("mobi.evnevik.android.timer_preferences", Context.MODE_PRIVATE);
		//从第二次启动开始
		isFirst=preferences.getBoolean("isFirst",false);
		
			// startWheelView finishes the activity, but onCreate keeps running. The !isFirst check
			// below is what stops the layout from being built.
			if(isFirst){
				startWheelView();
			}
		
		Log.e("--HelpActivity--", "HelpActivity");
		if(!isFirst){
			setContentView(R.layout.help);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int height=metrics.heightPixels;
		
		
		RelativeLayout help_1=(RelativeLayout)findViewById(R.id.help_1);
		RelativeLayout help_2=(RelativeLayout)findViewById(R.id.help_2);
		RelativeLayout help_3=(RelativeLayout)findViewById(R.id.help_3);
		LinearLayout help_4=(LinearLayout)findViewById(R.id.help_4);
		
		// Sizes scale from a 1280-pixel reference height, multiplying before the integer division.
		// At 1920 pixels the first section gets 130*1920/1280 = 195.
		help_1.getLayoutParams().height =130*height/1280;
		help_2.getLayoutParams().height = 850*height/1280;
		help_3.getLayoutParams().height = 140*height/1280;
		help_4.getLayoutParams().height = 155*height/1280;	
		
		backView = (ImageView) findViewById(R.id.helpback);
		nextView =(ImageView)findViewById(R.id.helpnext);
		helpButton=(Button)findViewById(R.id.helpbutton);	
		
		
		helpButton.setText(getResources().getString(R.string.help_button));
		
		
		// The pager opens on page 0, so there is no earlier page to go back to.
		backView.setVisibility(View.INVISIBLE);
		
		nextView.setOnClickListener(new HelpNextListener(this));
		backView.setOnClickListener(new HelpPrevListener(this));
		helpButton.setOnClickListener(new HelpButtonClickListener(this));
		helpButton.setOnTouchListener(new HelpButtonTouchListener(this));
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
		viewPager.setOnPageChangeListener(new HelpPageChangeListener(this));
		
		
		
		// Dot order matches page order, three of each.
		dots = new ArrayList();
		dots.add(findViewById(R.id.dot_0));
		dots.add(findViewById(R.id.dot_1));
		dots.add(findViewById(R.id.dot_2));
		
		 imageWidth=BitmapFactory.decodeResource(getResources(), R.drawable.a1).getWidth();

		 DisplayMetrics mDisplayMetrics=new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		 // Splits the screen width into one slot per dot and centres the image in it. Width 1080
		 // and image 100 give (360 - 100)/2 = 130, so pageWidth is 360 and pageSpan is 720.
		 dotOffset=(mDisplayMetrics.widthPixels/dots.size() - imageWidth)/2;
		  

		 pageWidth=imageWidth + 2 * dotOffset;
		 pageSpan=pageWidth * 2;
		}
	}
	int activeDot;//设置dotView的Id
	int inactiveDot;
	ArrayList dots;
	private int dotOffset=0;
	//The width of the image from drawable folder.
	private int  imageWidth;
	int pageWidth;
	int pageSpan;
	ViewPager viewPager;
	private List pages;
	/**
	 * Inflates a page with no parent and sizes its imageView1 on both sides from the screen height
	 * alone. At 1280 pixels the image is 500 high and 560 wide.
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
	/**
	 * Index of the page on screen, starting at 0 to match setCurrentItem(0).
	 */
	int currentPage=0;
}
