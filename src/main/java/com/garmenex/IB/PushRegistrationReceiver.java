/*
 * Copies the registration id from the push service's broadcast into the SystemMethod preferences,
 * using the library's EXTRA_REGISTRATION_ID constant as both the intent key and the preference
 * key.
 */
package com.garmenex.IB;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.garmenex.IB.util.SystemMethod;

/**
 * Stores the id of the push service's registration broadcast, where LoadingActivity reads it.
 */
public class PushRegistrationReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context p, Intent intent)
	{
		SystemMethod.setSharedPreferences(p, JPushInterface.EXTRA_REGISTRATION_ID, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
	}
}
