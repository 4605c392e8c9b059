/*
 * Holds the request details of a promo update, read from "reqdt" and "host", both of which must be
 * non-empty. Only the host has a getter; the request date appears only in toString.
 */
package mobi.evnevik.android.fw3.promo.model;

import android.text.TextUtils;

import mobi.evnevik.android.fw3.promo.util.JsonHelper;

import org.json.JSONObject;

public final class RequestInfo {
	
	private String requestDate;
	private String host;
	
	public static final RequestInfo fromJson(JSONObject jo) throws Exception {
		RequestInfo ri = new RequestInfo();
		// Both keys are read before either is checked, so a missing key fails before an empty one.
		ri.requestDate = jo.getString("reqdt");
		ri.host = jo.getString("host");
		
		if (TextUtils.isEmpty(ri.requestDate)) {
			throw new Exception(JsonHelper.emptyFieldMessage("reqdt"));
		}
		if (TextUtils.isEmpty(ri.host)) {
			throw new Exception(JsonHelper.emptyFieldMessage("host"));
		}
		
		return ri;
	}

	public final String getHost() {
		return host;
	}
	
	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{\nreqdt=").append(requestDate).append(',');
		sb.append("\nhost=").append(host);
		sb.append("\n}");
		return sb.toString();
	}
}
