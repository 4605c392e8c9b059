// Stand-in for the maker's ad and statistics SDK, which can't be had: own code, written from its callers.
package mobi.evnevik.android.fw3;

/**
 * Gets the ad that SettingsHolder.requestAds / requestAd loaded.
 */
public interface AdLoadListener {

	void onAdLoaded(AdInfo ad);
}
