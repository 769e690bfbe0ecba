/*
 * Real JPush reports these calls as usage statistics; here they only log.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush push service's client, which no registry serves. It only logs the
 * screen's resume and pause; the push service's registration broadcast carries ACTION_REGISTRATION_ID
 * with the id under EXTRA_REGISTRATION_ID.
 */
public class JPushInterface
{
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.api.REGISTRATION";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.api.REGISTRATION_ID";

	public static void onResume(Context p)
	{
		Log.d("JPushInterface", "onResume " + p.getClass().getSimpleName());
	}

	public static void onPause(Context p)
	{
		Log.d("JPushInterface", "onPause " + p.getClass().getSimpleName());
	}
}
