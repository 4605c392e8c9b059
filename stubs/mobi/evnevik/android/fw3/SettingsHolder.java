// Stand-in for the maker's ad and statistics SDK, which can't be had: own code, written from its callers.
package mobi.evnevik.android.fw3;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

import mobi.evnevik.android.fw3.promo.model.AdItem;
import mobi.evnevik.android.fw3.promo.model.PromoUpdate;

/**
 * The SDK's entry point. Statistics and ad reports are written to the log with their keys and
 * values and set the last report time. The ad server's answer is a promo JSON read from the file
 * named by the System property "fw3.promo.file" (default stubs/promo.json, relative to the working
 * directory); a missing or bad file is logged and gives no ad.
 */
public final class SettingsHolder {

	private static final String TAG = "SettingsHolder";

	private static final SettingsHolder instance = new SettingsHolder();

	// Time of the last report, 0 before any
	private long lastTime = 0;
	private AdLoadListener adListener;

	public static void init(Context ctx) {
		Log.i(TAG, "init " + ctx.getPackageName());
	}

	public static SettingsHolder getInstance() {
		return instance;
	}

	public static void onActivityCreated(Activity activity) {
		Log.i(TAG, "onActivityCreated " + activity.getClass().getSimpleName());
	}

	public static void onActivityStopped(Activity activity) {
		Log.i(TAG, "onActivityStopped " + activity.getClass().getSimpleName());
	}

	public void register(Context ctx) {
		Log.i(TAG, "register " + ctx.getClass().getSimpleName());
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setAdListener(AdLoadListener listener) {
		adListener = listener;
	}

	public void requestAds(Activity activity, Map<String, String> params) {
		Log.i(TAG, "requestAds " + params);
		loadAd();
	}

	public void requestAd() {
		Log.i(TAG, "requestAd");
		loadAd();
	}

	public void onAdShown() {
		Log.i(TAG, "onAdShown");
	}

	public void notifyResume() {
		Log.i(TAG, "notifyResume");
	}

	public void sendStatistics(Map<String, String> params) {
		report("sendStatistics", params);
	}

	public void sendParams(Map<String, String> params) {
		report("sendParams", params);
	}

	public void sendReport(Map<String, String> params) {
		report("sendReport", params);
	}

	public void reportEvent(Map<String, String> params) {
		report("reportEvent", params);
	}

	public void sendEvent(Map<String, String> params) {
		report("sendEvent", params);
	}

	public void reportListShown(Map<String, String> params) {
		report("reportListShown", params);
	}

	public void reportOwnShown(Map<String, String> params) {
		report("reportOwnShown", params);
	}

	public void reportListClick(Map<String, String> params) {
		report("reportListClick", params);
	}

	public void reportOwnClick(Map<String, String> params) {
		report("reportOwnClick", params);
	}

	private void report(String name, Map<String, String> params) {
		Log.i(TAG, name + " " + params);
		lastTime = System.currentTimeMillis();
	}

	// Reads the server's answer and hands it to the listener
	private void loadAd() {
		File file = new File(System.getProperty("fw3.promo.file", "stubs/promo.json"));
		PromoUpdate update;
		try {
			byte[] data = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(data);
			} finally {
				in.close();
			}
			update = PromoUpdate.fromJson(new String(data, "UTF-8"));
		} catch (Exception e) {
			Log.w(TAG, "no ad from " + file + ": " + e.getMessage());
			return;
		}
		for (Object item : update.getAds().getItems()) {
			((AdItem) item).prependBaseUrl(update.getBase().getHost());
		}
		if (adListener != null) {
			adListener.onAdLoaded(new AdInfo(update));
		}
	}
}
