/*
 * Robolectric test that starts StubServer, builds the app's launch activity, answers the language
 * picker when it shows, waits until the activity finishes, and prints the activity it started next
 * with its extras. The language and the resource qualifiers come from system properties, so one
 * test can run with phone or tablet resources.
 */
package com.garmenex.IB;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.StubServer;

/**
 * Starts the app as a device would, with Robolectric as its host:
 * mvn test -Dtest=Launcher -Dlanguage=EN [-Dqualifiers=sw600dp]
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	@Test
	public void launch() throws Exception
	{
		ShadowLog.stream = System.out;
		// Qualifiers must be set before the activity is built so that resources resolve for values
		// such as sw600dp; the empty default keeps the default configuration.
		RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", ""));
		StubServer.start();
		try
		{
			Context context = RuntimeEnvironment.getApplication();
			Activity activity = run(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), System.getProperty("language", "EN"));
			Intent started = shadowOf(activity).getNextStartedActivity();
			// getNextStartedActivity returns null when nothing was started, and the test then
			// fails here.
			System.out.println("Started " + started.getComponent().getClassName() + " with " + started.getExtras());
		} finally
		{
			// Stopping in finally shuts the stub server down even when the launch fails.
			StubServer.stop();
		}
	}

	/**
	 * Starts the activity of pIntent, taps the language button btn + pLanguage when the picker
	 * shows, and runs the looper and background work until the activity finishes.
	 */
	public static Activity run(Intent pIntent, String pLanguage) throws Exception
	{
		@SuppressWarnings("unchecked")
		Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(pIntent.getComponent().getClassName()), pIntent).setup().get();
		if (activity.findViewById(R.id.lyLanguage).getVisibility() == View.VISIBLE)
		{
			System.out.println("Language picker shown; tapping btn" + pLanguage);
			// The button id is looked up by name, so -Dlanguage=EN taps the view with id btnEN.
			activity.findViewById(activity.getResources().getIdentifier("btn" + pLanguage, "id", activity.getPackageName())).performClick();
		}
		idleUntil(activity::isFinishing);
		return activity;
	}

	public static void idleUntil(BooleanSupplier pDone) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 60000;
		while (!pDone.getAsBoolean() && System.currentTimeMillis() < end)
		{
			// Runs the main-thread work posted so far, and the sleep gives background threads time
			// to post results; after 60 seconds the loop gives up without failing.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
