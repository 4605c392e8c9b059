/*
 * Offers a preference row that opens a dialog where the user picks a countdown length in hours and
 * minutes and may type a name. It then creates a launcher shortcut that starts the timer with that
 * length. onPrepareDialogBuilder builds the picker and name field whenever the dialog is set up,
 * and onDialogClosed reads them afterwards, so those fields are usable only once the dialog
 * exists. A confirmed non-zero time stores the getShortcutName result in shortcutName and opens
 * ShortcutTimeDialog on this preference. addShortcut turns hours and minutes into a broadcast to
 * the launcher.
 */
package mobi.evnevik.android.timer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.autosleep.time.R;

public class ShortcutTime extends DialogPreference {
	Context context;

	public ShortcutTime(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ShortcutTime(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Builds a label from the non-zero parts only, using the hour and minute unit strings from
	 * resources; the Chinese form has no spaces. For 1 h 30 min the other form is "1 " + hour unit
	 * + " 30 " + minute unit. For 0 h 5 min it is "5 " + minute unit with no leading space, and
	 * for 0 h 0 min it returns null.
	 */
	final String formatTime(int hour, int minute, boolean isChinese) {
		String hStr = null, mStr = null;
		if (isChinese) {
			if (hour != 0)
				hStr = hour
						+ context.getResources().getString(
								R.string.preferences_shortcut_time_hour);
			if (minute != 0)
				mStr = minute
						+ context.getResources().getString(
								R.string.preferences_shortcut_time_minute);
		} else {
			if (hour != 0)
				hStr = hour + " "
						+ context.getResources().getString(
								R.string.preferences_shortcut_time_hour);
			if (minute != 0)
				mStr = (hour != 0 ? " " : "")
						+ minute
						+ " "
						+ context.getResources().getString(
								R.string.preferences_shortcut_time_minute);
		}
		String timeStr = null;
		if (hStr != null) {
			timeStr = hStr;
		}
		if (mStr != null) {
			if (timeStr == null) {
				timeStr = mStr;
			} else {
				timeStr += mStr;
			}
		}
		return timeStr;
	}

	/**
	 * Returns the name typed by the user, or the formatted time when no name
	 * was typed.
	 */
	static String getShortcutName(ShortcutTime time) {
		// Reads the widgets built in onPrepareDialogBuilder, so it must not run before the dialog
		// has been set up.
		String name = time.nameEdit.getText().toString();
		return name.length() <= 0 ? time.formatTime(time.timePicker
				.getCurrentHour().intValue(), time.timePicker
				.getCurrentMinute().intValue(), time.isChinese()) : name;
	}

	/**
	 * Asks the launcher to install a shortcut that starts a countdown of the
	 * given length.
	 */
	static void addShortcut(ShortcutTime time, int hour, int minute,
			String name) {
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", name);
		// Asks the launcher to allow another shortcut with the same name.
		shortcutIntent.putExtra("duplicate", true);
		// The launch intent carries the length in milliseconds: 1 h 30 min gives (60 + 30) * 60 *
		// 1000 = 5,400,000. The largest 24-hour pick, 23:59, gives 86,340,000, well inside int
		// range.
		Intent launchIntent = new Intent("android.intent.action.MAIN");
		// countdown length in milliseconds
		launchIntent.putExtra("short_countdown_time",
				(hour * 60 + minute) * 60 * 1000);
		launchIntent.setClassName("mobi.evnevik.android.timer",
				"mobi.evnevik.android.timer.control.WheelViewActivity");
		// If the timer activity is already in the task, the activities above it are cleared.
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT",
				launchIntent);
		shortcutIntent.putExtra(
				"android.intent.extra.shortcut.ICON_RESOURCE",
				Intent.ShortcutIconResource.fromContext(time.context,
						R.drawable.ic_launcher));
		time.context.sendBroadcast(shortcutIntent);
	}

	final boolean isChinese() {
		boolean isChinese = false;
		Configuration config = context.getResources().getConfiguration();
		String appLoc = config.locale.getCountry();
		// Matches any country code that contains "cn" in any letter case, such as "CN"; an empty
		// country code gives false.
		int index = appLoc.toLowerCase().indexOf("cn", 0);
		if (index != -1) {
			isChinese = true;
		} else {
			isChinese = false;
		}
		return isChinese;
	}

	/**
	 * These widgets are created in onPrepareDialogBuilder and are null until the dialog has been
	 * built. shortcutName keeps the name chosen at the last confirmed close.
	 */
	EditText nameEdit;
	TimePicker timePicker;
	String shortcutName;

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater _inflater = LayoutInflater.from(getContext());
		View view = _inflater.inflate(R.layout.prefence_normal, null);
		((TextView) view.findViewById(R.id.title)).setText(getTitle());
		((TextView) view.findViewById(R.id.summary)).setText(getSummary());
		return view;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// A zero length gives no countdown, and formatTime would return null for it, so this
			// case only shows a hint and creates nothing.
			if (timePicker.getCurrentMinute() == 0
					&& timePicker.getCurrentHour() == 0) {
				Toast
						.makeText(
								context,
								context
										.getResources()
										.getString(
												R.string.preferences_shortcut_time_notime),
								Toast.LENGTH_SHORT).show();
			} else {
				shortcutName = getShortcutName(this);
				ShortcutTimeDialog shortcutTimeDialog = new ShortcutTimeDialog(
						this, getContext());
				shortcutTimeDialog.show();
			}
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		LayoutInflater _inflater = LayoutInflater.from(getContext());
		View view = _inflater.inflate(R.layout.shortcut_time, null);
		nameEdit = (EditText) view
				.findViewById(R.id.shortcut_time_edittext);
		timePicker = (TimePicker) view
				.findViewById(R.id.shortcut_time_timePicker);
		// The picker is reset to 0:00 in 24-hour mode whenever the dialog is built. It therefore
		// allows 0 to 23 hours and 0 to 59 minutes, and it starts on the zero case that
		// onDialogClosed rejects.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(0);
		timePicker.setCurrentMinute(0);
		LinearLayout linear = new LinearLayout(getContext());
		linear.setPadding(20, 20, 20, 20);
		linear.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		linear.addView(view);
		builder.setView(linear);

	}
}
