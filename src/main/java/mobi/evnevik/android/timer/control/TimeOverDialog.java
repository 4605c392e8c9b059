/*
 * Time-over dialog. It sizes its two inner views from the screen height and hands clicks on the
 * inner view to TimeOverClickListener. Closing it resets the timer, silences it and clears the
 * ready flag. WheelViewActivity builds one instance in onCreate and dismisses it in onDestroy if
 * it is still showing.
 */
package mobi.evnevik.android.timer.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.autosleep.time.R;

/**
 * Full-screen "time over" dialog. Any dismissal, including the one in onDestroy, stops timer, its
 * repeating alarm, ring and vibration, so service must be non-null then.
 */
final class TimeOverDialog extends Dialog {
	Context context;
	final WheelViewActivity activity;

	public TimeOverDialog(WheelViewActivity activity, Context context) {
		super(context, R.style.DialogTimeOver);

		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void dismiss() {
		activity.service.resetTimer();
		activity.service.pauseRingtone();
		activity.service.stopVibration();
		// ready is reached through the owning activity, so the activity's onCreate must have set
		// it before any dismiss.
		activity.ready.setReady(false);
		super.dismiss();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * init view
		 */
		setContentView(R.layout.time_over_dialog);

		View view = this.findViewById(R.id.timeover_layout);
		int realHeight;
		int realWidth;
		int viewHeight;
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

		// There are three tiers by pixel height: under 350, under 500, and all taller screens.
		// Each tier's base sizes are later scaled by heightPixels / 1280.
		if (dm.heightPixels < 350) {
		    realWidth = 800;
		    realHeight = 404;
		    viewHeight = 145;
		} else if (dm.heightPixels < 500) {
		    realWidth = 720;
		    realHeight = 363;
		    viewHeight = 130;
		} else {
		    realWidth = 621;
		    realHeight = 313;
		    viewHeight = 112;

		}

		// Both dimensions scale with the height, and the multiplication runs before the integer
		// division. Example: a 1280-pixel-high screen falls in the last tier and gets 313 by 621
		// pixels. A 480-pixel-high screen falls in the middle tier and gets 363 * 480 / 1280 = 136
		// high by 720 * 480 / 1280 = 270 wide.
		view.getLayoutParams().height = realHeight * dm.heightPixels
				/ 1280;
		view.getLayoutParams().width = realWidth * dm.heightPixels / 1280;

		view = this.findViewById(R.id.timeover_view);
		// The inner view has the same width as the layout; only its height uses viewHeight, for
		// example 112 pixels at 1280.
		view.getLayoutParams().height = viewHeight * dm.heightPixels / 1280;
		view.getLayoutParams().width = realWidth * dm.heightPixels / 1280;
		view.setOnClickListener(new TimeOverClickListener(this));
	}
}
