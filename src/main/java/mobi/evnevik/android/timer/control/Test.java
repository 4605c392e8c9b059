package mobi.evnevik.android.timer.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.autosleep.time.R;

import mobi.evnevik.android.timer.model.Ready;

public class Test extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		Ready app = (Ready) getApplication();
		// A set wheelViewCreated is used up here. It is reset and the screen closes instead of
		// forwarding to WheelViewActivity.
		if (app.wheelViewCreated) {
			app.wheelViewCreated = false;
			finish();
		} else {

			 Intent intent = new Intent(Test.this,
			 WheelViewActivity.class);
			 intent.putExtras(this.getIntent());
			 startActivity(intent);
		}
	}

	/**
	 * Coming back to this screen always clears wheelViewCreated and closes it.
	 */
	protected void onRestart() {
		super.onRestart();
		Ready app = (Ready) getApplication();
		app.wheelViewCreated = false;
		finish();
	}
}
