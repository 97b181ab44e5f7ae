/*
 * Small helpers. SToast shows a short toast. getAPNType maps the active network to 1 for Wi-Fi, 2
 * for any other type and -1 when none is active.
 */
package com.jx.jxwwcm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Util
{
	public static void SToast(Context context, String text)
	{
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The active network: 1 Wi-Fi, 2 mobile, -1 none.
	 */
	public static int getAPNType(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null)
		{
			return -1;
		}
		// Every non-Wi-Fi type, not only mobile, counts as 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
