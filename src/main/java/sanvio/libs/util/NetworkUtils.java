/*
 * Maps the active network to a code: none or not connected gives 3, Wi-Fi gives 1, and any other
 * connected type gives 2.
 */
package sanvio.libs.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils
{
	/**
	 * 1 wifi, 2 mobile, 3 none.
	 */
	public static int getNetWorkState(Context p)
	{
		NetworkInfo o = ((ConnectivityManager) p.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (o == null || !o.isConnected())
			return 3;
		return o.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
