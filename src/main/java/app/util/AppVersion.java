/*
 * Reads this app's own version code and version name from the PackageManager, returning "?" when
 * the package lookup fails.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public class AppVersion {

	public static String getVersionCode(Context context)
	{
		String versionCode = "?";

		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// From API 28 getLongVersionCode is used, which also carries the major version in its
			// upper 32 bits. Older devices only have the int versionCode.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				versionCode = "" + packageInfo.getLongVersionCode();
			} else {
				versionCode = "" + packageInfo.versionCode;
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			Log.e("Error", "Error Package name not found ", e);
		}

		return versionCode;
	}

	public static String getVersionName(Context context)
	{
		String versionName = "?";

		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			Log.e("Error", "Error Package name not found ", e);
		}

		return versionName;
	}

}
