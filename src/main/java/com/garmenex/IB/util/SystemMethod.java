/*
 * Static helpers shared across the app: string and boolean values in one private preferences file,
 * asynchronous downloads of three text files under one base address, copying an asset to storage,
 * the UI language, and a push log call that runs without waiting for a reply. GCMTools and the
 * push receiver keep registration ids in these preferences. The language choice lives in a
 * separate preferences file, which switchLanguage writes and getCurLanguage reads.
 */
package com.garmenex.IB.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import sanvio.libs.util.FileUtils;
import sanvio.libs.util.NoServerException;
import sanvio.libs.webserver.WebServerHelper;

public class SystemMethod
{
	private static final String TAG = "SystemMethod";
	private static final String PREFS = "SystemMethod";
	private static final String LANGUAGE_PREFS = " APP_LANGUAGE_TYPE";
	private static final String BASE_URL = "https://app-services.example/APPIBServices/";

	public static String getSharedPreferences(Context p, String pKey)
	{
		// A missing key reads as the empty string, not null.
		return p.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(pKey, "");
	}

	public static void setSharedPreferences(Context p, String pKey, String pValue)
	{
		// commit writes synchronously, so the value is stored on disk when the call returns.
		p.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(pKey, pValue).commit();
	}

	public static void setBooleanSharedPreferences(Context p, String pKey, boolean pValue)
	{
		p.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(pKey, pValue).commit();
	}

	public static void getFtpInformationFile(AsyncHttpResponseHandler pHandler)
	{
		// Each download builds a new AsyncHttpClient and returns at once; pHandler receives the
		// outcome through its callbacks.
		new AsyncHttpClient().get(BASE_URL + "Information/information.txt", pHandler);
	}

	public static void getAdFile(AsyncHttpResponseHandler pHandler)
	{
		new AsyncHttpClient().get(BASE_URL + "Ad/m1.txt", pHandler);
	}

	public static void getNotificationFile(AsyncHttpResponseHandler pHandler)
	{
		new AsyncHttpClient().get(BASE_URL + "Notification/local.txt", pHandler);
	}

	/**
	 * Reads the asset, keeps a copy at pPath and returns it; null when it cannot be read.
	 */
	public static String getAssetContent(Context p, String pAsset, String pPath)
	{
		// try-with-resources closes the asset stream on both paths; a missing asset throws
		// IOException and yields null.
		try (InputStream o = p.getAssets().open(pAsset))
		{
			String content = new String(o.readAllBytes(), StandardCharsets.UTF_8);
			FileUtils.writeFileToSD(content, pPath);
			return content;
		} catch (IOException e)
		{
			Log.e(TAG, "getAssetContent " + pAsset + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * 0 traditional Chinese, 1 English, 2 simplified Chinese.
	 */
	public static void switchLanguage(Context p, int pLanguage)
	{
		Resources res = p.getResources();
		Configuration conf = res.getConfiguration();
		// Any value other than 1 or 2, including -1, falls through to traditional Chinese.
		conf.setLocale(pLanguage == 1 ? Locale.ENGLISH : pLanguage == 2 ? Locale.SIMPLIFIED_CHINESE : Locale.TRADITIONAL_CHINESE);
		// Only resources looked up after this call use the new locale.
		res.updateConfiguration(conf, res.getDisplayMetrics());
		p.getSharedPreferences(LANGUAGE_PREFS, Context.MODE_APPEND).edit().putInt("CUR_LANGUAGE", pLanguage).commit();
	}

	public static int getCurLanguage(Context p)
	{
		// -1 means switchLanguage has not stored a choice yet.
		return p.getSharedPreferences(LANGUAGE_PREFS, Context.MODE_APPEND).getInt("CUR_LANGUAGE", -1);
	}

	/**
	 * Sends an opened push message to the server's TrackPushLog, off the main thread.
	 */
	public static void trackPushLog(Context p, final int pCode, final String pType, final String pMsgID, final String pRegID, final String pContent)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// Arguments go as name and value pairs, with pCode as its decimal string; a
					// failure is only logged, so callers never learn of it.
					WebServerHelper.callMethod("TrackPushLog", "pCode", String.valueOf(pCode), "pType", pType, "pMsgID", pMsgID, "pRegID", pRegID, "pContent", pContent);
				} catch (NoServerException e)
				{
					Log.e(TAG, "TrackPushLog: " + e.getMessage());
				}
			}
		}.start();
	}
}
