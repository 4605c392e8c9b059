package mobi.evnevik.android.fw3.promo;

/**
 * One promoted app as the ad server describes it.
 */
public interface AdData {

	String getAdId();

	String getPkg();

	String getAppName();

	String getSize();

	String getStar();

	String getShortIntro();

	String getLongIntro();

	String getIcon();
}
