package mobi.evnevik.android.fw3.promo.util;

import org.json.JSONObject;

/**
 * Section lookup and the error messages shared by the promo parsers.
 */
public final class JsonHelper {

	/**
	 * A missing section, or one that is not an object, throws a message naming that field.
	 */
	public static JSONObject getJsonObject(JSONObject jo, String key) throws Exception {
		JSONObject section = jo.optJSONObject(key);
		if (section == null) {
			throw new Exception(emptyFieldMessage(key));
		}
		return section;
	}

	public static String emptyFieldMessage(String field) {
		return "Field '" + field + "' is empty or missing";
	}

	public static String sectionErrorMessage(String section, String message) {
		return "Section '" + section + "' error: " + message;
	}
}
