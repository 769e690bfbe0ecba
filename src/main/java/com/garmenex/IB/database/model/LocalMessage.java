/*
 * Holds the local notification file as parallel arrays: index i of the time, module and three text
 * arrays together describe one notification. The class has only getters, so the fields are filled
 * from outside and stay null until then.
 */
package com.garmenex.IB.database.model;

/**
 * The local notification file, Notification/local.txt: parallel arrays, one entry a notification.
 */
public class LocalMessage
{
	private String[] localNotification_time;
	private String[] localNotification_module;
	private String[] localNotification_text_en;
	private String[] localNotification_text_sc;
	private String[] localNotification_text_tc;

	public String[] getLocalNotification_time()
	{
		return localNotification_time;
	}

	public String[] getLocalNotification_module()
	{
		return localNotification_module;
	}

	public String[] getLocalNotification_text_en()
	{
		return localNotification_text_en;
	}

	public String[] getLocalNotification_text_sc()
	{
		return localNotification_text_sc;
	}

	public String[] getLocalNotification_text_tc()
	{
		return localNotification_text_tc;
	}
}
