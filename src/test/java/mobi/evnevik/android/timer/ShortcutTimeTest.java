/*
 * Tests the home-screen shortcut preference in Setting: its time picker dialog, the toast for a
 * zero length, the confirm dialog's name and length texts, and the install broadcast. enter taps
 * the ShortcutTime row, fills in a name and a time, confirms and returns whichever dialog is
 * latest, so a caller gets either the confirm dialog or, when the entry is refused, the picker
 * again. Under zh-rCN the length is written without spaces.
 */
package mobi.evnevik.android.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.autosleep.time.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mobi.evnevik.android.timer.control.Setting;

/** The home-screen shortcut preference of Setting. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutTimeTest {
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Setting setting() {
		// The service is created before Setting so it can bind.
		Host.service();
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		idle();
		return setting;
	}

	/**
	 * Taps the shortcut row, checks the picker starts at 0:00 on 24 hours, fills in the dialog and
	 * confirms it; gives the dialog shown next.
	 */
	private static Dialog enter(Setting setting, String name, int hour, int minute) {
		ListView list = setting.getListView();
		// Clicks each row whose adapter item is a ShortcutTime; the picker that follows is the
		// latest dialog.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof ShortcutTime)
				list.performItemClick(null, i, i);
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		TimePicker picker = dialog.findViewById(R.id.shortcut_time_timePicker);
		assertTrue(picker.is24HourView());
		// The picker opens at 0:00 each time, so one entry's time never carries into the next.
		assertEquals(0, picker.getHour());
		assertEquals(0, picker.getMinute());
		((EditText) dialog.findViewById(R.id.shortcut_time_edittext)).setText(name);
		picker.setHour(hour);
		picker.setMinute(minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// When the entry is refused no new dialog follows, so the picker itself comes back.
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void shortcutTakesANameAndALengthAndBroadcastsTheInstall() {
		Setting setting = setting();
		Application app = RuntimeEnvironment.getApplication();

		// A length of 0 h 0 min is refused: the latest dialog is still an AlertDialog and a toast
		// gives the no-time text.
		Dialog shown = enter(setting, "", 0, 0);
		assertTrue(shown instanceof AlertDialog);
		assertEquals(setting.getString(R.string.preferences_shortcut_time_notime), ShadowToast.getTextOfLatestToast());

		// No name: the length names it. The left button (vertival_dialog_cancel) adds nothing.
		Dialog confirm = enter(setting, "", 1, 30);
		// With no name given, the formatted length fills both the name and the length line.
		assertEquals("Name: 1 h 30 min", text(confirm, R.id.auto_vertival_stop_dialog_message_name));
		assertEquals("Length: 1 h 30 min", text(confirm, R.id.auto_vertival_stop_dialog_message_time));
		assertEquals(setting.getString(R.string.vertival_dialog_cancel),
				text(confirm, R.id.auto_vertival_stop_dialog_linear_left));
		confirm.findViewById(R.id.auto_vertival_stop_dialog_linear_left).performClick();
		assertFalse(confirm.isShowing());
		// The cancel button closes the dialog and sends no broadcast.
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

		// The right button (vertival_dialog_ok) adds it.
		confirm = enter(setting, "Tea", 0, 5);
		assertEquals("Name: Tea", text(confirm, R.id.auto_vertival_stop_dialog_message_name));
		// Zero hours are left out, so 0 h 5 min reads as minutes alone.
		assertEquals("Length: 5 min", text(confirm, R.id.auto_vertival_stop_dialog_message_time));
		confirm.findViewById(R.id.auto_vertival_stop_dialog_linear_right).performClick();
		// Only the confirmed entry is broadcast; the cancelled one sent nothing.
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
		Intent install = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals("Tea", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent launch = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// The launch intent carries the length in milliseconds as an int extra: 5 min is 5 × 60 ×
		// 1000 = 300000.
		assertEquals(5 * 60 * 1000, launch.getIntExtra("short_countdown_time", 0));
		assertEquals("mobi.evnevik.android.timer.control.WheelViewActivity",
				app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
	}

	@Test
	public void lengthReadsHoursAndMinutesWithSpacesOutsideChina() {
		ShortcutTime shortcut = (ShortcutTime) setting().findPreference("shortcut_time");
		assertFalse(shortcut.isChinese());
		// A whole number of hours drops the minutes, and zero hours drops the hours.
		assertEquals("2 h", shortcut.formatTime(2, 0, false));
		assertEquals("5 min", shortcut.formatTime(0, 5, false));
		assertEquals("23 h 59 min", shortcut.formatTime(23, 59, false));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void lengthHasNoSpacesInChina() {
		// Under zh-rCN the same 1 h 30 min reads without spaces and still fills both the name and
		// the length line.
		Dialog confirm = enter(setting(), "", 1, 30);
		assertEquals("Name: 1h30min", text(confirm, R.id.auto_vertival_stop_dialog_message_name));
		assertEquals("Length: 1h30min", text(confirm, R.id.auto_vertival_stop_dialog_message_time));
		confirm.findViewById(R.id.auto_vertival_stop_dialog_linear_right).performClick();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		// The broadcast shortcut takes the length as its name when none is typed.
		assertEquals("1h30min", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// 90 minutes is 90 × 60 × 1000 = 5400000 ms, the same whatever the locale.
		assertEquals(90 * 60 * 1000, ((Intent) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT))
				.getIntExtra("short_countdown_time", 0));
	}
}
