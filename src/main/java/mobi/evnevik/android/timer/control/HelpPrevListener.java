/*
 * Moves the help ViewPager back one page from HelpActivity's currentPage. Pages 1 to 4 go to the
 * previous page. On page 0, or on any other value, the click is ignored, so the first page has no
 * previous step.
 */
package mobi.evnevik.android.timer.control;

import android.view.View;

final class HelpPrevListener
    implements android.view.View.OnClickListener
{
    final HelpActivity helpActivity;


    HelpPrevListener(HelpActivity helpActivity)
    {
	super();
	this.helpActivity = helpActivity;
    }


    @Override
    public final void onClick(View v)
    {
	switch (helpActivity.currentPage)
	{

	case 1:
	    helpActivity.viewPager.setCurrentItem(helpActivity.currentPage - 1);
	    break;

	case 2:
	    helpActivity.viewPager.setCurrentItem(helpActivity.currentPage - 1);
	    break;

	case 3:
	    helpActivity.viewPager.setCurrentItem(helpActivity.currentPage - 1);
	    break;

	case 4:
	    helpActivity.viewPager.setCurrentItem(helpActivity.currentPage - 1);
	    break;
	}
    }
}
