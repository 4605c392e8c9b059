/*
 * Handles the broadcasts that TimerService.onCreate registers it for: the notification's
 * start/pause button, screen on and off, and ringer-mode changes. It holds only the service given
 * at construction. It works by writing the service's package-visible fields (screenOn,
 * ringerMuted, notificationViews) and by calling pauseTimer and resumeTimer on it.
 */
package mobi.evnevik.android.timer.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.autosleep.time.R;

final class ServiceEventReceiver extends BroadcastReceiver {
	
	final TimerService service;

	ServiceEventReceiver(TimerService timerService) {
		service = timerService;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// State 1 (running) pauses and state 2 (paused) resumes. The cached views are edited in
		// place and the same notification is re-posted silently.
		if (intent.getAction().equals(TimerService.ACTION_CLICK_BUTTON)) {
			switch (service.getState()) {
				case 1:
					service.pauseTimer();
					service.readyState.setStatusPause();
					service.notificationViews.setViewVisibility(R.id.noticicationStart, View.VISIBLE);
					service.notificationViews.setViewVisibility(R.id.noticicationPause, View.INVISIBLE);
					service.notificationViews.setTextViewText(R.id.textnotifi, service.getResources().getString( R.string.notification_text_pause));
					break;
				case 2:
					service.resumeTimer();
					service.notificationViews.setViewVisibility(R.id.noticicationStart, View.INVISIBLE);
					service.notificationViews.setViewVisibility(R.id.noticicationPause, View.VISIBLE);
					service.notificationViews.setTextViewText(R.id.textnotifi, service.getResources().getString( R.string.notification_text_running));
					service.readyState.setStatusStart();
					break;
			}
			// Id 1 is the one id that postNotification, cancelNotification and the static helpers
			// use, so this replaces the notification already shown. A state other than 1 or 2
			// still re-posts it unchanged.
			service.notificationManager.notify(1, service.notification);
	 	}
		// This chain is separate from the click branch above, so a click intent runs the switch
		// and then matches none of these actions.
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			Log.e("---------", "ACTION_SCREEN_ON");
			service.screenOn = true;
		} else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			Log.e("---------", "ACTION_SCREEN_OFF");
			service.screenOn = false;
		} else if(intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
			int ringerMode = service.audioManager.getRingerMode();
			Log.e("RINGER_MODE_CHANGED_ACTION", "RINGER_MODE_CHANGED_ACTION:" + ringerMode);
			// The toast shows only while running and ringing is enabled.
			if(ringerMode == AudioManager.RINGER_MODE_SILENT) {
				// TimerService.showMuteWarning reads this flag later to repeat the same warning.
				service.ringerMuted = true;
				if(service.readyState.isRingEnabled()) {
					switch(service.getState()) {
						case 1:
							Toast.makeText(service.getApplicationContext(), service.getResources().getString(R.string.service_mode_change_mute), Toast.LENGTH_SHORT).show();
							break;
					}
				}
			} else {
				// Normal and vibrate ringer modes both count as not muted.
				service.ringerMuted = false;
			}
		}
	}
}
