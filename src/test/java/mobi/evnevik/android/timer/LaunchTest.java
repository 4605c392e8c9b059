/*
 * Follows the launcher path from SplashActivity through every activity it starts and checks where
 * a user lands: HelpActivity on the first launch and, once its help button has been pressed,
 * WheelViewActivity on a later one.
 */
package mobi.evnevik.android.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.autosleep.time.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.evnevik.android.timer.control.HelpActivity;
import mobi.evnevik.android.timer.control.SplashActivity;
import mobi.evnevik.android.timer.control.WheelViewActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/** Starts SplashActivity as the launcher does and follows the activities it starts. */
	private static Activity launch() throws Exception {
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next;
		// getNextStartedActivity consumes the intent it returns, so each start is followed once;
		// the loop ends at the first activity that starts nothing.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			// Building with the started intent passes its extras on to the next activity.
			activity = Robolectric.buildActivity(type, next).setup().get();
		}
		return activity;
	}

	@Test
	public void firstLaunchEndsOnHelpAndLaterLaunchesOnTheWheelPicker() throws Exception {
		// The service is created first so the activities' binds succeed.
		Host.service();
		Activity first = launch();
		assertEquals(HelpActivity.class, first.getClass());
		assertFalse(first.isFinishing());
		assertEquals(View.VISIBLE, first.findViewById(R.id.vPager).getVisibility());

		// The click finishes HelpActivity, and the later launch in the same test ends on the
		// picker, so its effect outlives the activity.
		first.findViewById(R.id.helpbutton).performClick();
		assertTrue(first.isFinishing());

		Activity later = launch();
		assertEquals(WheelViewActivity.class, later.getClass());
		assertFalse(later.isFinishing());
	}
}
