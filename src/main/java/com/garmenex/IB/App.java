/*
 * Sends each screen and action pair to StatService as one event, with the application as its
 * context.
 */
package com.garmenex.IB;

import android.app.Application;

import com.baidu.mobstat.StatService;

public class App extends Application
{
	/**
	 * Reports the screen and its action to the statistics service.
	 */
	public void sendTracker(String pScreen, String pAction)
	{
		StatService.onEvent(this, pScreen, pAction);
	}
}
