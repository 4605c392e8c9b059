/*
 * Checks that the promo file read at startup reaches WheelViewActivity.currentAd and Vertical's
 * list and own prompts, and that a missing or unparsable file leaves currentAd null while the
 * activity keeps running. The file is chosen by the system property fw3.promo.file; defaultFile
 * clears it after each test, so a test that sets nothing reads the file used when the property is
 * unset.
 */
package mobi.evnevik.android.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autosleep.time.R;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mobi.evnevik.android.fw3.promo.AdData;
import mobi.evnevik.android.timer.control.Vertical;
import mobi.evnevik.android.timer.control.WheelViewActivity;

@RunWith(RobolectricTestRunner.class)
public class AdDeliveryTest {
	@After
	public void defaultFile() {
		System.clearProperty("fw3.promo.file");
	}

	/**
	 * Depth-first walk adding the text of each TextView in layout order; a Button is a TextView,
	 * so button labels are collected too, and other leaf views add nothing.
	 */
	private static List<String> texts(View view, List<String> out) {
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	private static List<String> latestDialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Checking that the latest dialog is showing catches a click that opened no dialog and
		// left an older one as the latest.
		assertTrue(dialog.isShowing());
		return texts(dialog.getWindow().getDecorView(), new ArrayList<String>());
	}

	private static Activity wheel() {
		Activity wheel = Robolectric.buildActivity(WheelViewActivity.class).setup().get();
		// Idling runs what setup posted to the main looper, such as the service connection, before
		// the caller reads any state.
		shadowOf(Looper.getMainLooper()).idle();
		return wheel;
	}

	@Test
	public void thePromoFileReachesTheWheelAndVerticalsPrompts() {
		Host.service();
		wheel();
		// currentAd is static, so it holds what the last WheelViewActivity loaded.
		List<AdData> items = WheelViewActivity.currentAd.getListPrompt().getContent();
		assertEquals(3, items.size());
		assertEquals("Sample App One", items.get(0).getAppName());
		// The relative icon path in the file comes back with the base host in front.
		assertEquals("http://localhost/icons/sample_one.png", items.get(0).getIcon());

		Vertical vertical = Robolectric.buildActivity(Vertical.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, vertical.findViewById(R.id.list).getVisibility());
		assertEquals(View.VISIBLE, vertical.findViewById(R.id.own).getVisibility());

		vertical.findViewById(R.id.list).performClick();
		assertTrue(latestDialogTexts().containsAll(
				Arrays.asList("Sample App One", "Sample App Two", "Sample App Three")));
		// The own prompt shows only the first item, unlike the list prompt, which shows all three.
		vertical.findViewById(R.id.own).performClick();
		List<String> own = latestDialogTexts();
		assertTrue(own.contains("Sample App One"));
		assertFalse(own.contains("Sample App Two"));
	}

	@Test
	public void aMissingOrBadFileGivesNoAdAndTheAppRunsOn() throws Exception {
		Host.service();
		File bad = File.createTempFile("promo", ".json");
		bad.deleteOnExit();
		FileWriter writer = new FileWriter(bad);
		writer.write("{\"base\":");
		writer.close();
		// The missing path is the temp file's path plus a suffix, so it never exists; the real
		// file holds truncated JSON, which PromoUpdateTest expects to fail as a whole.
		for (File file : new File[] {new File(bad.getPath() + ".missing"), bad}) {
			System.setProperty("fw3.promo.file", file.getPath());
			Activity wheel = wheel();
			// The first argument is the failure message, naming the file that was read.
			assertNull(file.getPath(), WheelViewActivity.currentAd);
			assertFalse(wheel.isFinishing());
		}
		Vertical vertical = Robolectric.buildActivity(Vertical.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// With no ad loaded, Vertical hides the list button.
		assertEquals(View.GONE, vertical.findViewById(R.id.list).getVisibility());
	}
}
