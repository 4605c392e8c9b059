package mobi.evnevik.android.timer.control;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Serves the help pages inflated by HelpActivity or HelpSetting: a page view is added to the
 * pager when it is needed and removed when the pager drops it.
 */
final class HelpPagerAdapter
    extends PagerAdapter
{
    final List pages;


    HelpPagerAdapter(Activity activity, List pages)
    {
	super();
	this.pages = pages;
    }


    @Override
    public final int getCount()
    {
	return pages.size();
    }


    @Override
    public final Object instantiateItem(View container, int position)
    {
	((ViewPager) container).addView((View) pages.get(position), 0);
	return pages.get(position);
    }


    @Override
    public final void destroyItem(View container, int position, Object object)
    {
	((ViewPager) container).removeView((View) pages.get(position));
    }


    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
	return view == object;
    }
}
