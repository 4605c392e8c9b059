/*
 * Moves the help ViewPager forward one page from HelpActivity's currentPage. Pages 0 to 3 go to
 * the next page. On page 4, or on any other value, the click does nothing, so the last page has no
 * next step.
 */
package mobi.evnevik.android.timer.control;

import android.view.View;

final class HelpNextListener
    implements android.view.View.OnClickListener
{
    final HelpActivity helpActivity;


    HelpNextListener(HelpActivity helpActivity)
    {
	super();
	this.helpActivity = helpActivity;
    }


    @Override
    public final void onClick(View v)
    {
	switch (helpActivity.currentPage)
	{
	case 0:
	    helpActivity.viewPager.setCurrentItem(1 + helpActivity.currentPage);
	    break;

	case 1:
	    helpActivity.viewPager.setCurrentItem(1 + helpActivity.currentPage);
	    break;

	case 2:
	    helpActivity.viewPager.setCurrentItem(1 + helpActivity.currentPage);
	    break;

	case 3:
	    helpActivity.viewPager.setCurrentItem(1 + helpActivity.currentPage);
	    break;
	}
    }
}
