package mobi.evnevik.android.timer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import mobi.evnevik.android.timer.model.TimerService;

/**
 * What the Android host does and Robolectric leaves to the caller: creating the service that the
 * activities bind to, giving MediaPlayer's data sources a length, letting time pass and firing the
 * alarms.
 */
public final class Host {
	private Host() {}

	/** Creates TimerService as the system would and hands its binder to every bindService call. */
	public static TimerService service() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		TimerService service = Robolectric.setupService(TimerService.class);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, TimerService.class),
				service.onBind(new Intent(app, TimerService.class)));
		return service;
	}

	/** Lets the given milliseconds pass on the main looper, running what falls due. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Fires every scheduled alarm as AlarmManager would, and runs what it posts. */
	public static void fireAlarms() throws Exception {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			alarm.operation.send();
		}
		idle(0);
	}
}
