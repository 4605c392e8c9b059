/*
 * Parses the full promo update text in a fixed order: first the JSON text, then the "base" section
 * as a RequestInfo, then the "ads" section as an AdList. It finally rejects an update whose ad
 * list is empty. Each failure is rethrown as a plain Exception whose message names the stage or
 * section, carrying only the inner message and not the inner exception.
 */
package mobi.evnevik.android.fw3.promo.model;

import mobi.evnevik.android.fw3.promo.util.JsonHelper;

import org.json.JSONObject;

public final class PromoUpdate {

	private RequestInfo base;
	private AdList ads;
	
	public static PromoUpdate fromJson(String json) throws Exception {
		JSONObject jo = null;
		try {
			jo = new JSONObject(json);
		} catch (Exception e) {
			throw new Exception("Whole structure format error!");
		}
		
		JSONObject joBase = JsonHelper.getJsonObject(jo, "base");
		JSONObject joAds = JsonHelper.getJsonObject(jo, "ads");
		
		PromoUpdate au = new PromoUpdate();
		try {
			au.base = RequestInfo.fromJson(joBase);
		} catch (Exception e) {
			throw new Exception(JsonHelper.sectionErrorMessage("base", e.getMessage()));
		}
		
		try {
			au.ads = AdList.fromJson(joAds);
		} catch (Exception e) {
			throw new Exception(JsonHelper.sectionErrorMessage("ads", e.getMessage()));
		}

		if (au.ads.getItems().size() == 0) {
			throw new Exception("AdsUpdate list empty");
		}
		
		return au;
	}
	
	public final RequestInfo getBase() {
		return base;
	}
	
	public final AdList getAds() {
		return ads;
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("PromU\nbase=\n").append(base);
		sb.append("\nads=\n").append(ads);
		sb.append('\n');
		return sb.toString();
	}
}
