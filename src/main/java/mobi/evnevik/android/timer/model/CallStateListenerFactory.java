package mobi.evnevik.android.timer.model;

import android.telephony.PhoneStateListener;
import android.util.Log;

/**
 * Gives the one call state listener, so the LISTEN_NONE in TimerService.onDestroy removes the
 * same listener onCreate registered.
 */
final class CallStateListenerFactory {

	private static final PhoneStateListener LISTENER = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			Log.e("TimerService", "onCallStateChanged " + state);
		}
	};

	static PhoneStateListener create() {
		return LISTENER;
	}
}
