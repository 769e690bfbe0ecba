/*
 * The real SDK records and uploads these events; here nothing is kept.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Baidu statistics SDK, which no registry serves: every call only logs. */
public class StatService
{
	private static final String TAG = "StatService";

	public static void setAppChannel(Context p, String pChannel, boolean pSave)
	{
		Log.d(TAG, "setAppChannel " + pChannel);
	}

	public static void setOn(Context p, int pFlag)
	{
		Log.d(TAG, "setOn " + pFlag);
	}

	public static void setLogSenderDelayed(int pSeconds)
	{
		Log.d(TAG, "setLogSenderDelayed " + pSeconds);
	}

	public static void setSendLogStrategy(Context p, SendStrategyEnum pStrategy, int pInterval, boolean pWifiOnly)
	{
		Log.d(TAG, "setSendLogStrategy " + pStrategy);
	}

	public static void setDebugOn(boolean pOn)
	{
		Log.d(TAG, "setDebugOn " + pOn);
	}

	public static void onEvent(Context p, String pEventId, String pLabel)
	{
		Log.d(TAG, "onEvent " + pEventId + " " + pLabel);
	}
}
