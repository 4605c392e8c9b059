package mobi.evnevik.android.timer.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.autosleep.time.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import mobi.evnevik.android.timer.DailyExceptionLimit;

/**
 * From the launcher icon to the wheel picker: the launch record and the first-launch help pager.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	/** Starts SplashActivity as the launcher does and returns the intent it hands on. */
	private static Intent launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return shadowOf(Robolectric.buildActivity(SplashActivity.class, main).setup().get()).getNextStartedActivity();
	}

	/** The statistics reports the SDK stand-in logged. */
	private static List<String> statistics() {
		List<String> reports = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SettingsHolder")) {
			if (item.msg.startsWith("sendStatistics ")) {
				reports.add(item.msg);
			}
		}
		return reports;
	}

	@Test
	public void everyLaunchIsCountedAndReportedUntilTheDailyLimit() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		launch();
		String id = prefs.getString("V1", "");
		assertTrue(id, id.matches("[0-9a-f]{8}"));
		assertEquals(1, prefs.getInt("V2", 0));
		assertEquals(1, statistics().size());
		String report = statistics().get(0);
		assertTrue(report, report.contains("v1=" + id) && report.contains("v2=1") && report.contains("v19=1"));

		launch();
		assertEquals(2, prefs.getInt("V2", 0));
		assertEquals(2, statistics().size());

		// Once the day's limit is reached, launches are still counted but no longer reported.
		while (!DailyExceptionLimit.isExceptionLimitReached(app)) {
		}
		launch();
		assertEquals(3, prefs.getInt("V2", 0));
		assertEquals(2, statistics().size());
	}

	private static int dot(HelpActivity help, int id) {
		return shadowOf(((ImageView) help.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The page shown, its arrows (only where there is a page to go to) and the lit dot. */
	private static void assertPage(HelpActivity help, int page) {
		assertEquals(page, help.viewPager.getCurrentItem());
		assertEquals(page > 0 ? View.VISIBLE : View.INVISIBLE, help.backView.getVisibility());
		assertEquals(page < 2 ? View.VISIBLE : View.INVISIBLE, help.nextView.getVisibility());
		int[] dots = {R.id.dot_0, R.id.dot_1, R.id.dot_2};
		for (int k = 0; k < 3; k++) {
			assertEquals(k == page ? R.drawable.pointhollow : R.drawable.pointsolid, dot(help, dots[k]));
		}
	}

	@Test
	public void theHelpPagerStepsThroughThreePagesAndItsButtonOpensThePicker() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, launch()).setup().get();
		assertEquals(3, help.viewPager.getAdapter().getCount());
		assertPage(help, 0);
		help.backView.performClick();
		assertPage(help, 0);
		help.nextView.performClick();
		assertPage(help, 1);
		help.nextView.performClick();
		assertPage(help, 2);
		help.nextView.performClick();
		assertPage(help, 2);
		help.backView.performClick();
		assertPage(help, 1);
		// A swipe selects the page the same way.
		help.viewPager.setCurrentItem(0);
		assertPage(help, 0);

		help.helpButton.performClick();
		assertTrue(help.getSharedPreferences("mobi.evnevik.android.timer_preferences", 0).getBoolean("isFirst", false));
		Intent next = shadowOf(help).getNextStartedActivity();
		assertEquals(WheelViewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(help.isFinishing());
	}
}
