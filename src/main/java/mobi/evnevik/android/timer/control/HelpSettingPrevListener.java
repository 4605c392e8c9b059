package mobi.evnevik.android.timer.control;

import android.view.View;

/**
 * Goes back one page; on page 0 the pager keeps the page it shows.
 */
final class HelpSettingPrevListener
    implements android.view.View.OnClickListener
{
    final HelpSetting helpSetting;


    HelpSettingPrevListener(HelpSetting helpSetting)
    {
	super();
	this.helpSetting = helpSetting;
    }


    @Override
    public final void onClick(View v)
    {
	helpSetting.viewPager.setCurrentItem(helpSetting.currentPage - 1);
    }
}
