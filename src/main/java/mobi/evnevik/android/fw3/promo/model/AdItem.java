/*
 * Turns one ad entry from a JSON object into an AdData value by reading eight string fields and
 * rejecting the entry if any of them is empty. After parsing, the values are only read through the
 * getters. The one exception is the icon, which prependBaseUrl may rewrite from a relative path to
 * an absolute URL. toString prints every field under its JSON key.
 */
package mobi.evnevik.android.fw3.promo.model;

import android.text.TextUtils;

import mobi.evnevik.android.fw3.promo.AdData;
import mobi.evnevik.android.fw3.promo.util.JsonHelper;

import org.json.JSONObject;

public final class AdItem implements AdData {

	protected String adId;
	protected String appName;
	protected String size;
	protected String star;
	protected String shortIntro;
	protected String longIntro;
	protected String pkg;
	protected String icon;
	
	/**
	 * Every key is read before any value is checked, so a missing key throws from getString first.
	 * Only after all eight are read do the emptiness checks run, in field order, so the message
	 * names the first empty field.
	 */
	public static AdItem fromJson(JSONObject jo) throws Exception {
		AdItem ai = new AdItem();
		ai.adId = jo.getString("adid");
		ai.appName = jo.getString("appname");
		ai.size = jo.getString("size");
		ai.star = jo.getString("star");
		ai.shortIntro = jo.getString("short_intro");
		ai.longIntro = jo.getString("long_intro");
		ai.pkg  = jo.getString("pkg");
		ai.icon = jo.getString("icon");
		
		if (TextUtils.isEmpty(ai.adId)) {
			throw new Exception(JsonHelper.emptyFieldMessage("adid"));
		}
		if (TextUtils.isEmpty(ai.appName)) {
			throw new Exception(JsonHelper.emptyFieldMessage("appname"));
		}
		if (TextUtils.isEmpty(ai.size)) {
			throw new Exception(JsonHelper.emptyFieldMessage("size"));
		}
		if (TextUtils.isEmpty(ai.star)) {
			throw new Exception(JsonHelper.emptyFieldMessage("star"));
		}
		if (TextUtils.isEmpty(ai.shortIntro)) {
			throw new Exception(JsonHelper.emptyFieldMessage("short_intro"));
		}
		if (TextUtils.isEmpty(ai.longIntro)) {
			throw new Exception(JsonHelper.emptyFieldMessage("long_intro"));
		}
		if (TextUtils.isEmpty(ai.pkg)) {
			throw new Exception(JsonHelper.emptyFieldMessage("pkg"));
		}
		if (TextUtils.isEmpty(ai.icon)) {
			throw new Exception(JsonHelper.emptyFieldMessage("icon"));
		}
		
		return ai;
	}

	@Override
	public final String getAdId() {
		return adId;
	}
	
	public final void prependBaseUrl(String baseUrl) {
		if (!TextUtils.isEmpty(icon) && !icon.startsWith("http://") && !icon.startsWith("https://")) {
			if (!TextUtils.isEmpty(baseUrl) && (baseUrl.startsWith("http://") || baseUrl.startsWith("https://"))) {
				icon = baseUrl + icon;
			}
		}
	}

	@Override
	public final String getPkg() {
		return pkg;
	}

	@Override
	public final String getAppName() {
		return appName;
	}

	@Override
	public final String getSize() {
		return size;
	}

	@Override
	public final String getStar() {
		return star;
	}

	@Override
	public final String getShortIntro() {
		return shortIntro;
	}

	@Override
	public final String getLongIntro() {
		return longIntro;
	}

	@Override
	public final String getIcon() {
		return icon;
	}
	
	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{\nadid=").append(adId).append(',');
		sb.append("\nappname=").append(appName).append(',');
		sb.append("\nsize=").append(size).append(',');
		sb.append("\nstar=").append(star).append(',');
		sb.append("\nshort_intro=").append(shortIntro).append(',');
		sb.append("\nlong_intro=").append(longIntro).append(',');
		sb.append("\npkg=").append(pkg).append(',');
		sb.append("\nicon=").append(icon);
		sb.append("\n}");
		return sb.toString();
	}
}
