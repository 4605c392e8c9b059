// Stand-in for the maker's ad and statistics SDK, which can't be had: own code, written from its callers.
package mobi.evnevik.android.fw3.control;

import android.content.Context;

import java.util.List;

import mobi.evnevik.android.fw3.promo.AdData;

/**
 * Shows the first ad item, its name and long intro, and a Close button. promptInfo is the ad's
 * report info; this stand-in reports nothing.
 */
public final class OwnDialog extends AdDialog {

	public OwnDialog(Context ctx, List<AdData> content, String promptInfo) {
		super(ctx, 0);
		AdData item = content.get(0);
		addText(item.getAppName());
		addText(item.getLongIntro());
		addButton(layout, "Close");
		setContentView(layout);
	}
}
