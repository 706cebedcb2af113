/*
 * Gives a section layout a rounded background in a config colour, once its height is known just
 * before the first draw.
 */
package au.com.welvavan.evie.Core;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;

class RoundedBackgroundListener implements ViewTreeObserver.OnPreDrawListener {

	final SectionContentBuilder builder;
	final LinearLayout layout;

	RoundedBackgroundListener(SectionContentBuilder sectioncontentbuilder, LinearLayout linearlayout) {
		builder = sectioncontentbuilder;
		layout = linearlayout;
	}

	@Override
	public boolean onPreDraw()
	{
		// Removed first so the drawable is built only once; pre-draw callbacks fire on every
		// frame.
		layout.getViewTreeObserver().removeOnPreDrawListener(this);
		try
		{
		    GradientDrawable drawable = new GradientDrawable();
		    // Integer division: a 100 px tall layout gets a 33 px radius.
		    drawable.setCornerRadius(layout.getHeight() / 3);
		    drawable.setColor(AppConfig.getInstance(builder.context).getColor(29));
		    drawable.invalidateSelf();
		    layout.setBackgroundDrawable(drawable);
		} catch (Exception e)
		{
			EvieLog.logMessage(e.getMessage());
		}
		// Returning false cancels this draw pass, so the next pass draws with the new background.
		return false;
	}
}
