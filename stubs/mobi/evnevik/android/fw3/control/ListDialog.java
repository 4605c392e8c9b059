// Stand-in for the maker's ad and statistics SDK, which can't be had: own code, written from its callers.
package mobi.evnevik.android.fw3.control;

import android.content.Context;

import java.util.List;

import mobi.evnevik.android.fw3.promo.AdData;

/**
 * Lists the ad items, each with its name and short intro, and a Close button. promptInfo is the
 * ad's report info; this stand-in reports nothing.
 */
public final class ListDialog extends AdDialog {

	public ListDialog(Context ctx, int theme, List<AdData> content, String promptInfo) {
		super(ctx, theme);
		for (AdData item : content) {
			addText(item.getAppName());
			addText(item.getShortIntro());
		}
		addButton(layout, "Close");
		setContentView(layout);
	}
}
