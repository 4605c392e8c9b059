/*
 * Parses the list section of a promo update: the version under "v", a count under "num", and each
 * object in the "list" array through AdItem.fromJson. The count is kept as given and is never
 * compared with the number of parsed items.
 */
package mobi.evnevik.android.fw3.promo.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.evnevik.android.fw3.promo.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdList {

	private String version;
	private int count = 0;
	private List items = new ArrayList();
	
	public static final AdList fromJson(JSONObject jo) throws Exception {
		AdList ds = new AdList();
		ds.version = jo.getString("v");
		ds.count  = jo.getInt("num");
		JSONArray ja = jo.getJSONArray("list");
		// One bad entry makes the whole list fail, and an empty array gives no items and no error
		// here. The version is checked only after all items are parsed, so an item error is
		// reported before an empty version.
		for (int i = 0; i < ja.length(); i++) {
			JSONObject j = ja.getJSONObject(i);
			AdItem ai = AdItem.fromJson(j);
			ds.items.add(ai);
		}
		
		// Validate
		if (TextUtils.isEmpty(ds.version)) {
			throw new Exception(JsonHelper.emptyFieldMessage("v"));
		}
		
		return ds;
	}
	
	public final String getVersion() {
		return version;
	}
	
	public final int getCount() {
		return count;
	}

	/**
	 * Returns the internal list itself, so changes made through it change this object.
	 */
	public final List getItems() {
		return items;
	}
	
	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{\nv=").append(version);
		sb.append("\nnum=").append(count);
		sb.append("\ndata=");
		for (Iterator i = items.iterator(); i.hasNext(); ) {
			sb.append("\n").append(i.next());
		}
		sb.append("\n}");
		return sb.toString();
	}
}
