/*
 * Gets a Google Cloud Messaging registration id on a background thread, keeps it in the preference
 * GCMRegID, and hands it to CheckIsSaveToBack, which posts it to the server through MasterWSHelper
 * on a second thread. A second key, GCMSavedID, holds the last id the server accepted, so an id
 * already accepted is not posted again. getRegistrationId reads the kept id, which is "" before
 * any registration succeeds.
 */
package com.garmenex.IB;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.garmenex.IB.util.SystemMethod;
import com.garmenex.IB.webservice.MasterWSHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import sanvio.libs.util.NoServerException;

/**
 * Registers with Google's push service and saves the id to the server once.
 */
public class GCMTools
{
	private static final String TAG = "GCMTools";
	private static final String SENDER_ID = "GCM_SENDER_ID_PLACEHOLDER";
	private Context mContext;

	public GCMTools(Context p)
	{
		mContext = p;
	}

	/**
	 * Whether Google Play services is installed.
	 */
	public boolean checkPlayServices()
	{
		try
		{
			// Throws NameNotFoundException when the package is not installed; the flag 0 asks for
			// no extra package detail.
			mContext.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	public String getRegistrationId()
	{
		return SystemMethod.getSharedPreferences(mContext, "GCMRegID");
	}

	public void registerInBackground()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// register blocks on the network, which is why it runs on its own thread; an
					// IOException skips both the store and the server post.
					String regID = GoogleCloudMessaging.getInstance(mContext).register(SENDER_ID);
					SystemMethod.setSharedPreferences(mContext, "GCMRegID", regID);
					CheckIsSaveToBack(regID);
				} catch (IOException e)
				{
					Log.e(TAG, "register: " + e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * Sends the id to the server unless it was sent before.
	 */
	public void CheckIsSaveToBack(final String pRegID)
	{
		// pRegID must not be null, since equals is called on it.
		if (pRegID.equals(SystemMethod.getSharedPreferences(mContext, "GCMSavedID")))
			return;
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					new MasterWSHelper(mContext).RegAndroidDTToDataBase(pRegID);
					// Stored only after the call returns without NoServerException, so a failed
					// post is tried again the next time this runs with the same id.
					SystemMethod.setSharedPreferences(mContext, "GCMSavedID", pRegID);
				} catch (NoServerException e)
				{
					Log.e(TAG, "RegAndroidDTToDataBase: " + e.getMessage());
				}
			}
		}.start();
	}
}
