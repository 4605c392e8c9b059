/*
 * Initialises and registers the SettingsHolder singleton, loads the preference XML, and records
 * the device id and a launch on the Ready application. It then hands the launching intent's extras
 * to HelpActivity and finishes. After that it zeroes the stopTime and allTime preferences and
 * clears WheelViewActivity.currentAd.
 */
package mobi.evnevik.android.timer.control;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.autosleep.time.R;

import java.util.Random;

import mobi.evnevik.android.fw3.SettingsHolder;
import mobi.evnevik.android.timer.util.Bootstrap;
import mobi.evnevik.android.timer.model.Ready;

public class SplashActivity extends PreferenceActivity {


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		SettingsHolder.init(this);

		SettingsHolder.getInstance().register(this);
        
		addPreferencesFromResource(R.xml.setting);
        Ready app = (Ready) getApplication();
        app.generateDeviceId();
        app.recordLaunch();
		{
			new Bootstrap();
			int num = new Random().nextInt(10)+1;
			Log.e("MyUtils", ""+num);
		}
		
		Intent intent = new Intent();
		intent.setClass(this, HelpActivity.class);
		intent.putExtras(getIntent());
		startActivity(intent);
		finish();
        // These lines still run after finish(), which only asks for the activity to close once
        // onCreate returns; each commit writes synchronously.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putLong("stopTime",0).commit();
		prefs.edit().putLong("allTime",0).commit();
		
		Log.e("--SplashActivity--", "SplashActivity");
		if(getIntent().getStringExtra("tName")==null)
		{
			Log.e("---heihei----", "null"); 
		}
		else
		{
			Log.e("---heihei----",getIntent().getStringExtra("tName"));
		}
		WheelViewActivity.currentAd=null;
    }
}
