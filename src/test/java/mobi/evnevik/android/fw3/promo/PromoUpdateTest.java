/*
 * Checks PromoUpdate.fromJson on promo updates built from string pieces: a full update with a base
 * and an ads section, the message each kind of broken input gives, and when AdItem puts the base
 * host before its icon. item and update assemble the JSON, and error returns the thrown message,
 * failing the test if the input parses.
 */
package mobi.evnevik.android.fw3.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.evnevik.android.fw3.promo.model.AdItem;
import mobi.evnevik.android.fw3.promo.model.PromoUpdate;

@RunWith(RobolectricTestRunner.class)
public class PromoUpdateTest {
	/**
	 * The base section as a bare key-value pair with no outer braces, so update can splice it, or
	 * a variant with an empty host, in front of the ads section.
	 */
	private static final String BASE = "\"base\":{\"reqdt\":\"2012-01-01\",\"host\":\"http://h/\"}";

	/** One item with the eight keys; the icon as given. */
	private static String item(String id, String icon) {
		// Each value is built from id so items can be told apart; id "2" gives app name "App 2",
		// short intro "s2", long intro "l2" and package "p.2".
		return "{\"adid\":\"" + id + "\",\"appname\":\"App " + id + "\",\"size\":\"1M\",\"star\":\"4\","
				+ "\"short_intro\":\"s" + id + "\",\"long_intro\":\"l" + id + "\",\"pkg\":\"p." + id + "\","
				+ "\"icon\":\"" + icon + "\"}";
	}

	private static String update(String base, String list) {
		// The ads section always declares version "7" and num 2 whatever the list holds; the list
		// text goes between the brackets as is, so an empty string gives an empty array.
		return "{" + base + ",\"ads\":{\"v\":\"7\",\"num\":2,\"list\":[" + list + "]}}";
	}

	private static String error(String json) {
		try {
			PromoUpdate.fromJson(json);
		} catch (Exception e) {
			return e.getMessage();
		}
		// fail throws, so the return after it is never reached.
		fail("parsed: " + json);
		return null;
	}

	@Test
	public void parsesBaseAndAdsWithEveryItemKey() throws Exception {
		PromoUpdate u = PromoUpdate.fromJson(update(BASE, item("1", "a.png") + "," + item("2", "b.png")));
		assertEquals("http://h/", u.getBase().getHost());
		assertEquals("7", u.getAds().getVersion());
		assertEquals(2, u.getAds().getCount());
		assertEquals(2, u.getAds().getItems().size());
		AdData a = (AdData) u.getAds().getItems().get(1);
		// Joining all eight getters with bars checks every key in one assert, and a failure prints
		// all eight values at once.
		assertEquals("2|App 2|1M|4|s2|l2|p.2|b.png", a.getAdId() + "|" + a.getAppName() + "|" + a.getSize()
				+ "|" + a.getStar() + "|" + a.getShortIntro() + "|" + a.getLongIntro() + "|" + a.getPkg()
				+ "|" + a.getIcon());
	}

	@Test
	public void eachFaultGivesItsMessage() {
		assertEquals("Whole structure format error!", error("{\"base\":"));
		assertEquals("Field 'ads' is empty or missing", error("{" + BASE + "}"));
		// An empty host string counts as missing, and the message gets the section name in front.
		assertEquals("Section 'base' error: Field 'host' is empty or missing",
				error(update("\"base\":{\"reqdt\":\"2012-01-01\",\"host\":\"\"}", item("1", "a.png"))));
		// Dropping the icon pair gives the JSON library's own missing-key message, wrapped with
		// the section name.
		assertEquals("Section 'ads' error: No value for icon",
				error(update(BASE, item("1", "a.png").replace(",\"icon\":\"a.png\"", ""))));
		assertEquals("AdsUpdate list empty", error(update(BASE, "")));
	}

	@Test
	public void onlyARelativeIconGetsAnHttpHost() throws Exception {
		AdItem relative = AdItem.fromJson(new JSONObject(item("1", "icons/a.png")));
		relative.prependBaseUrl("http://h/");
		assertEquals("http://h/icons/a.png", relative.getIcon());

		AdItem absolute = AdItem.fromJson(new JSONObject(item("2", "https://x/b.png")));
		absolute.prependBaseUrl("http://h/");
		assertEquals("https://x/b.png", absolute.getIcon());

		AdItem otherHost = AdItem.fromJson(new JSONObject(item("3", "icons/c.png")));
		otherHost.prependBaseUrl("ftp://h/");
		assertEquals("icons/c.png", otherHost.getIcon());
	}
}
