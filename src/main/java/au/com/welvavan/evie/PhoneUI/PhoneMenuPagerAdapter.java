/*
 * Splits the owning fragment's menuEntries into pages of nine for its ViewPager: getCount rounds
 * the page count up, and instantiateItem builds a BadgeGridLayout over one slice. Badge flags held
 * here set up each new grid, and their setters also update a badge view already in the pager.
 * openItem maps an entry index to the fragment's openModule.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ModuleData.MenuEntry;
import au.com.welvavan.evie.Views.BadgeGridLayout;
import au.com.welvavan.rodean.R;

public class PhoneMenuPagerAdapter extends PagerAdapter
{
    final PhoneMenuFragment owner;
    boolean newAlertsVisible = false;
    boolean newMessagesVisible = false;
    
    public PhoneMenuPagerAdapter(PhoneMenuFragment owner) 
    {
    	this.owner = owner;
    }

	@Override
	public int getCount() 
	{
		// Ceiling division: 19 entries give 19 / 9 = 2, plus one for the remainder 1, so 3 pages;
		// 18 give exactly 2; 0 entries give 0 pages.
		int pageCount = (this.owner.menuEntries.size() / 9);
		if (this.owner.menuEntries.size() % 9 != 0)
		{
			pageCount++;
		}
        return pageCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(View collection, int position)
	{
		int startIndex = position * 9;
		int endIndex = startIndex + 9;

		// The last page can be short: with 19 entries, page 2 starts at 18 and its end of 27 is
		// clamped to 19.
		if (endIndex > this.owner.menuEntries.size())
		{
			endIndex = this.owner.menuEntries.size();
		}
		
		BadgeGridLayout gridView = new BadgeGridLayout(this.owner.getActivity(), this.owner.menuEntries, startIndex, endIndex, this);
		
		// New grids copy the current flags, so pages built after a setter call still show the
		// latest badge state.
		gridView.alertVisible = this.newAlertsVisible;
		gridView.messageVisible = this.newMessagesVisible;
		
        ((ViewPager) collection).addView(gridView, 0);
                
        return gridView;
	}
	
	public void openItem(int itemNum)
	{
		AppConfig settings = AppConfig.getInstance(this.owner.getActivity());
		
		try
		{
			MenuEntry menuItem = this.owner.menuEntries.get(itemNum);
			
			if (menuItem.target.getTemplateId() == 9)
			{
				this.owner.openModule(9, menuItem.target.getModuleId());
			}
			else
			{	
				this.owner.openModule(menuItem.target.getTemplateId(), menuItem.target.getModuleId());
			}
		}
		catch (Exception e)
		{
			// Any exception from the lookup or from openModule shows a long toast with module
			// string 301 instead of opening anything.
			Toast.makeText(this.owner.getActivity(), settings.getModuleString(301), Toast.LENGTH_LONG).show();
		}
	}


	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}
	
	public String getTitle()
	{
		return this.owner.getTitle();
	}
	
	public void setNewAlertsVisible(boolean newAlertsVisible) 
	{
		// findViewById returns the first matching view in the pager, or null when no built page
		// has that badge view.
		this.newAlertsVisible = newAlertsVisible;

		//view maybe null so just double check it
		View view = this.owner.pager.findViewById(R.id.def_new_alerts);
		if (view != null)
		{
			view.setVisibility(newAlertsVisible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void setNewMessagesVisible(boolean newMessagesVisible) 
	{
		this.newMessagesVisible = newMessagesVisible;
		
		//view maybe null so just double check it
		View view = this.owner.pager.findViewById(R.id.def_new_messages);
		if (view != null)
		{
			view.setVisibility(newMessagesVisible ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
