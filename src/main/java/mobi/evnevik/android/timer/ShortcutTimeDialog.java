/*
 * AutoStopDialog that asks the user to confirm a shortcut time. initContent fills the title, the
 * message and the labelled name and time lines from the ShortcutTime and its time picker, and the
 * positive button adds the shortcut.
 */
package mobi.evnevik.android.timer;

import android.content.Context;
import android.view.View;

import com.autosleep.time.R;

final class ShortcutTimeDialog extends AutoStopDialog {
    final ShortcutTime shortcutTime;

    public ShortcutTimeDialog(final ShortcutTime shortcutTime,
            final Context context) {
        super(context);
        this.shortcutTime = shortcutTime;
    }

    @Override
    public final void onPositiveClick() {
        // Reads the picker again at click time, so the added hour and minute can differ from the
        // time text built in initContent if the picker changed in between.
        ShortcutTime.addShortcut(shortcutTime,
                shortcutTime.timePicker.getCurrentHour(),
                shortcutTime.timePicker.getCurrentMinute(),
                shortcutTime.shortcutName);
    }

    /**
     * Left empty, so declining adds nothing.
     */
    @Override
    public final void onNegativeClick() {}

    @Override
    public final void initContent() {

        // Undoes the GONE set in AutoStopDialog.onCreate before this call.
        nameView.setVisibility(View.VISIBLE);
        timeView.setVisibility(View.VISIBLE);
        title = getContext().getResources().getString(R.string.shortcut_time_title);
        message = getContext().getResources().getString(R.string.shortcut_time_message);
        nameText = getContext().getResources().getString(R.string.shortcut_time_message_name) + ": " +
                shortcutTime.shortcutName;
        timeText = getContext().getResources().getString(R.string.shortcut_time_message_time) + ": " +
                shortcutTime.formatTime(shortcutTime.timePicker.getCurrentHour().intValue(), shortcutTime.timePicker
                        .getCurrentMinute().intValue(), shortcutTime.isChinese());
    }
}
