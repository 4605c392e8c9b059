/*
 * Copies each page HelpSetting's pager settles on into currentPage, which HelpSettingNextListener
 * and HelpSettingPrevListener step from, then redraws the arrows and the dots.
 */
package mobi.evnevik.android.timer.control;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

/**
 * Keeps currentPage, the back and next arrows and the dots (one per page) in step with the
 * page shown.
 */
final class HelpSettingPageListener
    implements ViewPager.OnPageChangeListener
{
    final HelpSetting helpSetting;


    HelpSettingPageListener(HelpSetting helpSetting)
    {
	super();
	this.helpSetting = helpSetting;
    }


    @Override
    public final void onPageSelected(int position)
    {
	helpSetting.currentPage = position;
	// Back is hidden only on page 0.
	helpSetting.backView.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
	// With 4 dots, next shows on pages 0 to 2 and hides on page 3; with no dots it is always
	// hidden.
	helpSetting.nextView.setVisibility(
		position < helpSetting.dots.size() - 1 ? View.VISIBLE : View.INVISIBLE);
	// Every dot is reset on each call, so one dot stays lit.
	for (int k = 0; k < helpSetting.dots.size(); k++)
	    ((ImageView) helpSetting.dots.get(k)).setImageResource(
		    k == position ? helpSetting.activeDot : helpSetting.inactiveDot);
    }


    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {}


    @Override
    public final void onPageScrollStateChanged(int state)
    {}
}
