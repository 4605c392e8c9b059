// Stand-in for the maker's ad and statistics SDK, which can't be had: own code, written from its callers.
package mobi.evnevik.android.fw3;

import java.util.List;

import mobi.evnevik.android.fw3.promo.AdData;
import mobi.evnevik.android.fw3.promo.model.PromoUpdate;

/**
 * One answer of the ad server: the update's items, shown by the list prompt (all items), the own
 * prompt (the first item) and the exit dialog (all items). The prompt info sent with every ad
 * report is the ads' version ("v").
 */
public final class AdInfo {

	/**
	 * What a prompt shows; it is available when it has an item.
	 */
	public static final class Prompt {

		private final List<AdData> content;

		Prompt(List<AdData> content) {
			this.content = content;
		}

		public List<AdData> getContent() {
			return content;
		}

		public boolean isAvailable() {
			return !content.isEmpty();
		}
	}

	private final List<AdData> items;
	private final String promptInfo;
	private final Prompt listPrompt;
	private final Prompt ownPrompt;

	/**
	 * PromoUpdate.fromJson rejects an update without items, so the own prompt always has one.
	 */
	@SuppressWarnings("unchecked")
	AdInfo(PromoUpdate update) {
		items = update.getAds().getItems();
		promptInfo = update.getAds().getVersion();
		listPrompt = new Prompt(items);
		ownPrompt = new Prompt(items.subList(0, 1));
	}

	/**
	 * A later answer may always take this one's place.
	 */
	public boolean isReplaceable() {
		return true;
	}

	/**
	 * The answer comes from a file that does not change, so it never grows stale.
	 */
	public boolean needsRefresh() {
		return false;
	}

	public String getPromptInfo() {
		return promptInfo;
	}

	public Prompt getListPrompt() {
		return listPrompt;
	}

	public Prompt getOwnPrompt() {
		return ownPrompt;
	}

	public List<AdData> getExitPrompt() {
		return items;
	}
}
