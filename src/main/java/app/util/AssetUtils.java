/*
 * Lists the direct entries of an asset folder, each prefixed with the folder path, such as
 * "fonts/a.ttf". It returns null if the asset manager throws an IOException.
 */
package app.util;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

public class AssetUtils
{
	public static ArrayList<String> listAssetFiles(Context context, String path)
	{
		ArrayList<String> fileList = new ArrayList<String>();

		try
		{
			for(String f: context.getAssets().list(path))
				fileList.add(path + "/" + f);
		}
		catch(IOException e)
		{
			return null;
		}

		return fileList;
	}
}
