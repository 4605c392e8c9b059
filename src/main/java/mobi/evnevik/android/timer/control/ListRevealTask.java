/*
 * Runnable that makes Vertical's list view visible and reports the showing through SettingsHolder,
 * together with the current ad's prompt info. When that view is a group with at least two
 * children, its last child, if it is a TextView, gets a random number from 1 to 3.
 */
package mobi.evnevik.android.timer.control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autosleep.time.R;

import java.util.Map;
import java.util.Random;

import mobi.evnevik.android.fw3.SettingsHolder;
import mobi.evnevik.android.fw3.data.report.ReportParams;

final class ListRevealTask
    implements Runnable
{
    final Vertical vertical;


    ListRevealTask(Vertical vertical)
    {
	super();
	this.vertical = vertical;
    }


    @Override
    public final void run()
    {
	View view = vertical.findViewById(R.id.list);
	view.setVisibility(View.VISIBLE);
	// currentAd is the static field filled by WheelViewActivity.onAdLoaded and cleared in its
	// onCreate, so an ad must have been loaded before this runs.
	Map<String, String> params = ReportParams.create("6", WheelViewActivity.currentAd.getPromptInfo());
	SettingsHolder.getInstance().reportListShown(params);
	if (view instanceof ViewGroup) {
	    ViewGroup lv = (ViewGroup) view;
	    int count = lv.getChildCount();
	    if (count >= 2) {
		View ads = lv.getChildAt(count - 1);
		if (ads instanceof TextView) {
		    Random rand = new Random();
		    TextView text = (TextView) ads;
		    // nextInt(3) yields 0, 1 or 2, so the text shown is 1, 2 or 3.
		    int number = rand.nextInt(3) + 1;
		    text.setText(String.valueOf(number));
		}
	    }
	}
    }
}
