/*
 * Copies each page the help pager settles on into HelpActivity.currentPage, then redraws the back
 * and next arrows and the dots from that index.
 */
package mobi.evnevik.android.timer.control;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

/**
 * Keeps currentPage, the back and next arrows and the dots (one per page) in step with the
 * page shown.
 */
final class HelpPageChangeListener
    implements ViewPager.OnPageChangeListener
{
    final HelpActivity helpActivity;


    HelpPageChangeListener(HelpActivity helpActivity)
    {
	super();
	this.helpActivity = helpActivity;
    }


    @Override
    public final void onPageSelected(int position)
    {
	helpActivity.currentPage = position;
	// Back is hidden only on page 0.
	helpActivity.backView.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
	// The dots stand for the page count: with 4 dots, next shows on pages 0 to 2 and hides on page
	// 3.
	helpActivity.nextView.setVisibility(
		position < helpActivity.dots.size() - 1 ? View.VISIBLE : View.INVISIBLE);
	// Every dot is reset on each call, so one dot is lit when position is in range.
	for (int k = 0; k < helpActivity.dots.size(); k++)
	    ((ImageView) helpActivity.dots.get(k)).setImageResource(
		    k == position ? helpActivity.activeDot : helpActivity.inactiveDot);
    }


    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {}


    @Override
    public final void onPageScrollStateChanged(int state)
    {}
}
