/*
 * Greys out or restores a menu item: sets the icon alpha to 100 or 255 out of 255, recolours the
 * whole title with a span and toggles enabled.
 */
package app.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;

public class MenuItemHelper
{
	public static void disableMenuItem(MenuItem item)
	{
		// The item must have an icon; a null from getIcon() would throw here.
		item.getIcon().setAlpha(100);

		SpannableString s = new SpannableString(item.getTitle());
		s.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, s.length(), 0);
		item.setTitle(s);

		item.setEnabled(false);
	}

	public static void enableMenuItem(MenuItem item)
	{
		item.getIcon().setAlpha(255);

		SpannableString s = new SpannableString(item.getTitle());
		s.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, s.length(), 0);
		item.setTitle(s);

		item.setEnabled(true);
	}
}
