/*
 * Returns the first, third or fourth comma-separated field of a string, or "" when the input is
 * null, empty or has too few fields.
 */
package app.util;

import android.text.TextUtils;

public class CsvFields
{
	public static String thirdField(String csv)
	{
		if (TextUtils.isEmpty(csv))
			return "";

		String[] splitted = csv.split(",");
		return splitted.length >= 3 ? splitted[2] : "";
	}

	public static String firstField(String csv)
	{
		if (TextUtils.isEmpty(csv))
			return "";

		String[] splitted = csv.split(",");
		// String.split drops trailing empty fields, so "," yields an empty array, and this check
		// returns "" instead of indexing it.
		return splitted.length > 0 ? splitted[0] : "";
	}

	public static String fourthField(String csv)
	{
		if (TextUtils.isEmpty(csv))
			return "";

		String[] splitted = csv.split(",");
		return splitted.length >= 4 ? splitted[3] : "";
	}
}
