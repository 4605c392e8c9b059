/*
 * Runnable that shows Vertical's own view and reports the showing through SettingsHolder, together
 * with the current ad's prompt info. Like ListRevealTask, it reads the static
 * WheelViewActivity.currentAd, which must be set by the time it runs.
 */
package mobi.evnevik.android.timer.control;

import android.view.View;

import com.autosleep.time.R;

import java.util.Map;

import mobi.evnevik.android.fw3.SettingsHolder;
import mobi.evnevik.android.fw3.data.report.ReportParams;

final class OwnRevealTask
implements Runnable
{
    final Vertical vertical;

    OwnRevealTask(Vertical vertical)
    {
	super();
	this.vertical = vertical;
    }

    @Override
    public final void run()
    {
	View view = vertical.findViewById(R.id.own);
	view.setVisibility(View.VISIBLE);
	Map<String, String> params = ReportParams.create("1", WheelViewActivity.currentAd.getPromptInfo());
	SettingsHolder.getInstance().reportOwnShown(params);
    }
}
