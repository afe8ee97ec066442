/*
 * Helpers that close an activity, using its exit transition on Android 5.0 and later, or that move
 * the activity's whole task to the background.
 */
package app.util;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import pl.cysavo.pda.android.shared.activities.DrawerToolbarActivity;

public class ActivityUtils
{
	public static void finishActivity(DrawerToolbarActivity activity)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			activity.finishAfterTransition();
		else
			activity.finish();
	}

	public static void sendToBackground(AppCompatActivity activity)
	{
		activity.moveTaskToBack(true);
	}
}
