/*
 * The real register returns an id when Play services answer.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Google's push registration, which no registry serves: registering always fails, as
 * on a device without Google Play services.
 */
public class GoogleCloudMessaging
{
	public static GoogleCloudMessaging getInstance(Context p)
	{
		return new GoogleCloudMessaging();
	}

	public String register(String... pSenderIds) throws IOException
	{
		throw new IOException("SERVICE_NOT_AVAILABLE");
	}
}
