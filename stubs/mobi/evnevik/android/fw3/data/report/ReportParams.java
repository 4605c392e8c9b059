// Stand-in for the maker's ad and statistics SDK, which can't be had: own code, written from its callers.
package mobi.evnevik.android.fw3.data.report;

import java.util.HashMap;
import java.util.Map;

/**
 * The keys every ad report starts with; callers add their own to the map.
 */
public final class ReportParams {

	public static Map<String, String> create(String code, String promptInfo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		params.put("info", promptInfo);
		return params;
	}
}
