package mobi.evnevik.android.timer.control;

import android.view.View;

/**
 * Advances one page; past the last page the pager keeps the page it shows.
 */
final class HelpSettingNextListener
    implements android.view.View.OnClickListener
{
    final HelpSetting helpSetting;


    HelpSettingNextListener(HelpSetting helpSetting)
    {
	super();
	this.helpSetting = helpSetting;
    }


    @Override
    public final void onClick(View v)
    {
	helpSetting.viewPager.setCurrentItem(1 + helpSetting.currentPage);
    }
}
